package com.tencent.qqpinyin.skin.api;

/**
 * Line styles of a pen; value is the code stored in a line element.
 */
public enum PenStyle {
	QS_PEN_SOLID(0),
	QS_PEN_DASH(1),
	QS_PEN_DOT(2),
	QS_PEN_DASH_DOT(3),
	QS_PEN_DOT_DOT_DASH(4);

	public final int value;

	PenStyle(int value) {
		this.value = value;
	}
}
