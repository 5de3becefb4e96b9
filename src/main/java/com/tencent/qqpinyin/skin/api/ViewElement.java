/*
 * Drawable element with an index and a size, offset by x and y, that draws through a Painter
 * within a FloatRect.
 */
package com.tencent.qqpinyin.skin.api;

import com.tencent.qqpinyin.skin.geometry.FloatRect;

public interface ViewElement extends DataSource {
	public abstract int getSize();
	public abstract void setOffset(float x, float y);
	// 绘制
	public abstract boolean draw(Painter painter, FloatRect rect, Object param);
	// 获取索引
	public abstract int getIndex();
}
