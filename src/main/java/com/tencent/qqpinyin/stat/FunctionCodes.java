package com.tencent.qqpinyin.stat;

/**
 * Detail values of the keyboard function counter (FunctionCallStats.recordFunction, filed under
 * FunctionReporter.FUNCTION_ID_101): the function points 1 to 16.
 */
public final class FunctionCodes {

	public static final int CLEAR_KEY = 1;
	public static final int STROKE_T9_KEY = 2;
	public static final int PINYIN_T9_KEY = 3;
	public static final int ENGLISH_MODE_KEY = 4;
	public static final int PINYIN_MODE_KEY = 5;
	public static final int SWITCH_KEYBOARD_KEY = 6;
	public static final int EXTRA_FUNCTION_KEY = 7;
	public static final int SETTING_PANEL_KEY = 8;
	public static final int UTILITY_PANEL_KEY = 9;
	public static final int CLOUD_INPUT_KEY = 10;
	public static final int ENGLISH_T9_COMPOSING_KEY = 11;
	public static final int ENGLISH_ZERO_KEY = 12;
	public static final int PINYIN_ZERO_KEY = 13;
	public static final int STROKE_SIX_KEY = 14;
	public static final int LAYOUT_SWITCH_KEY = 15;
	public static final int FULL_SCREEN_TOGGLE = 16;

	private FunctionCodes() {
	}
}
