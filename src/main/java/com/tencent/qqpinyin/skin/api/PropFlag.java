package com.tencent.qqpinyin.skin.api;

/**
 * Property bits of a skin control; value is the mask in the control's flags.
 */
public enum PropFlag {
	QS_PROP_SHOW(1),
	QS_PROP_ENABLE(2),
	QS_PROP_AUTO_TEXT(4);

	public final int value;

	PropFlag(int value) {
		this.value = value;
	}
}
