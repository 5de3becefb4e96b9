/*
 * Indexed ViewElement collection that can be reset and scaled on x and y.
 */
package com.tencent.qqpinyin.skin.api;

public interface ElementList extends DataSource {
	// 获取可视化元素
	ViewElement getElement(int index);
	// 重置
	void reset();
	// 设置偏移量
	void setScale(float x, float y);
}
