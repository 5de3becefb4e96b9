/*
 * Catalog of SkinItems looked up by data index and type id or by name, with per-type counts and
 * per-item enable switches.
 */
package com.tencent.qqpinyin.skin.api;

import java.util.List;

/**
 * 皮肤目录
 *
 */
public interface SkinCatalog extends DataSource {
	// 获取item
	SkinItem getItem(int dataIndex, int typeId);

	List getTypeItems();
	// 获取指定键
	SkinItem getItemByName(String name);
	// 获取类型数量
	int getCountOf(int i);
	SkinItem getItemAt(int dataIndex, int typeId);
	// 设置是否启用
	boolean setItemEnabled(int type, int position, boolean enabled);
}
