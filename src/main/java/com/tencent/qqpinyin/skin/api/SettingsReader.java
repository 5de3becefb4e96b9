/*
 * Reads an integer setting value for a given SettingKey.
 */
package com.tencent.qqpinyin.skin.api;

public interface SettingsReader extends DataSource {
	// 获取设置值
    public int getSetting(SettingKey key);
}
