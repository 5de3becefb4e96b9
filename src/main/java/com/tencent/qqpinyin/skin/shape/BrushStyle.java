package com.tencent.qqpinyin.skin.shape;

/**
 * Fill styles of a brush; value is the code stored in a fill element.
 */
enum BrushStyle {
	QS_BRUSH_SOLID(0);

	public final int value;

	BrushStyle(int value) {
		this.value = value;
	}
}
