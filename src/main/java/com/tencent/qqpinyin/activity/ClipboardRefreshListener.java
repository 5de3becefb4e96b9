/*
 * Dialog button handler whose only effect is putting the clipboard activity into its busy state
 * via setBusy(true).
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

final class ClipboardRefreshListener implements DialogInterface.OnClickListener {
	/**
	 * 输入法设置界面实例
	 */
	final ClipboardMgrActivity activity;

	/**
	 * 构造函数
	 */
	ClipboardRefreshListener(ClipboardMgrActivity a) {
		activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setBusy(true);
	}
}
