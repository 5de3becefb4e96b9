/*
 * Slide modes carrying the fixed int values 0 and 1.
 */
package com.tencent.qqpinyin.skin.api;

public enum SlideMode {
	QS_SLIDE_HOLD(0), QS_SLIDE_MUL_KEY(1);

	public final int value;

	SlideMode(int val) {
		value = val;
	}
}
