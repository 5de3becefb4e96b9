package com.tencent.qqpinyin.skin.api;

/**
 * Kinds of skin controls. The value is the type code that begins every control record in the
 * skin file (a short).
 */
public enum ControlType {
	QS_CTRL_UNKNOWN(0),
	QS_CTRL_PANEL(1),
	QS_CTRL_BUTTON_SINGLE(2),
	QS_CTRL_BUTTON_DUAL(3),
	QS_CTRL_BUTTON_CUSTOM(4),
	QS_CTRL_BUTTON_MULTIPLY(5),
	QS_CTRL_TABLET(6),
	QS_CTRL_STATIC_TEXT(7),
	QS_CTRL_GRID(8),
	QS_CTRL_DUALGRID(9),
	QS_CTRL_TOOLBAR(10),
	QS_CTRL_SYMBOL_PANEL(11),
	QS_CTRL_TIPS(12),
	QS_CTRL_CAND(13),
	QS_CTRL_COMPOSE(14),
	QS_CTRL_LINE(15),
	QS_CTRL_KEYBOARD(16);

	public final int value;

	ControlType(int value) {
		this.value = value;
	}
}
