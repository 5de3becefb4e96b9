/*
 * Confirm handler that removes the pending entry at pendingIndex, redraws the pending list and
 * main view, shows a delete-success tip and updates the pending state.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

import com.tencent.qqpinyin.pad.R;

final class ClipboardDeleteItemListener implements DialogInterface.OnClickListener {
	/**
	 * 输入法设置界面实例
	 */
	final ClipboardMgrActivity activity;

	/**
	 * 构造函数
	 */
	ClipboardDeleteItemListener(ClipboardMgrActivity a) {
		activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 从等待列表删除选中条目
		activity. pendingList. remove(activity.pendingIndex);

		// The list is refreshed before the view so the redraw reflects the removal.
		activity.refreshPendingList();
		activity.refreshView();

		activity.showTip(R.string.clipboard_mgr_tip_del_success);
		activity.updatePendingState();
	}
}
