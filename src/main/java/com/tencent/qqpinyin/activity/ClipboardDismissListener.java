/*
 * Resets pendingIndex to -1 when the dialog closes, which ClipboardHandler reads as no pending
 * entry chosen.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

final class ClipboardDismissListener implements DialogInterface.OnDismissListener {
	/**
	 * 输入法设置界面实例
	 */
	final ClipboardMgrActivity activity;

	/**
	 * 构造函数
	 */
	ClipboardDismissListener(ClipboardMgrActivity a) {
		activity = a;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.pendingIndex = -1;
	}
}
