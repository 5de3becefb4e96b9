package com.tencent.qqpinyin.util;

import android.widget.PopupWindow;

/** The popup window the input view shows at the moment, shared between its users. */
public final class PopupState {

	private static PopupWindow popup;

	private PopupState() {
	}

	/** Called when the popup has closed. */
	public static void clear() {
		popup = null;
	}
}
