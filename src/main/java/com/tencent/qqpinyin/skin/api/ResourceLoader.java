/*
 * Looks resources up by name, returning a KeyLookupResult.
 */
package com.tencent.qqpinyin.skin.api;

import com.tencent.qqpinyin.dialog.KeyLookupResult;

public interface ResourceLoader extends DataSource {
	// 查询资源
	public KeyLookupResult loadResource(String name);
}
