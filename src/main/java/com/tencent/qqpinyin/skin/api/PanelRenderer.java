/*
 * Draws panels at a Point2, optionally with two flags, or draws a single Node2 cell at integer
 * coordinates and a scale; it also clears, invalidates and detaches.
 */
package com.tencent.qqpinyin.skin.api;

import com.tencent.qqpinyin.skin.geometry.Point2;

public interface PanelRenderer {
	// 绘制
	public abstract void draw(Point2 point2);
	public abstract void drawWithOptions(Point2 point2, boolean flag, boolean flag1);
	public abstract void drawCell(int xPos, int yPos, Node2 cellKey, float scale);
	// 清理
	public abstract void clear();
	public abstract void invalidate();
	public abstract void onDetach();
}
