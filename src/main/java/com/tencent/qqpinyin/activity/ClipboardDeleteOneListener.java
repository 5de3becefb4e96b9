/*
 * Confirm handler that deletes the single clipboard entry held in selectedItem: it shows the
 * delete progress dialog, then starts a new thread with ClipboardSyncTask.fetchOne for that
 * entry's "key".
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.task.ClipboardSyncTask;

final class ClipboardDeleteOneListener implements DialogInterface.OnClickListener {
	/**
	 * 输入法设置界面实例
	 */
	final ClipboardMgrActivity activity;

	/**
	 * 构造函数
	 */
	ClipboardDeleteOneListener(ClipboardMgrActivity a) {
		activity = a;
	}

	/**
	 * 删除单条内容
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {		
		activity.showProgress(R.string.clipboard_mgr_loading_del_title, R.string.clipboard_mgr_loading_del_message);

		ClipboardSyncTask cs = new ClipboardSyncTask(activity, activity.taskHandler);
		// selectedItem must be non-null here; ClipboardItemLongClickListener2 sets it on long
		// press and leaves it null when the pressed position is past the list end.
		new Thread(cs.fetchOne((String) activity.selectedItem.get("key"))).start();
	}
}
