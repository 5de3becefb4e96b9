/*
 * Setting keys carrying the fixed int values 0, 1 and 2.
 */
package com.tencent.qqpinyin.skin.api;

public enum SettingKey {
	QS_SETTING_SLIDE_TYPE(0), QS_SETTING_CLICK_INTERVAL(1), QS_SETTING_COUNT(2);

	public final int value;

	SettingKey(int val) {
		value = val;
	}
}
