/*
 * DataSource that hands out a single Skinnable item through getItem.
 */
package com.tencent.qqpinyin.skin.api;

public interface ItemProvider extends DataSource {
	public Skinnable getItem();
}
