/*
 * Confirm handler for deleting every clipboard entry. It gathers the "key" value of each entry in
 * the activity's clipboard list, shows the delete progress dialog, then starts a new thread with
 * what ClipboardSyncTask.upload returns for those keys.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.task.ClipboardSyncTask;

import java.util.Map;

final class ClipboardDeleteAllListener implements DialogInterface.OnClickListener {
	/**
	 * 输入法设置界面实例
	 */
	final ClipboardMgrActivity activity;

	/**
	 * 构造函数
	 */
	ClipboardDeleteAllListener(ClipboardMgrActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {		
		int nCount = activity.clipboardList.size();
		// One slot per entry in list order; an empty list gives an empty array, which is still
		// passed on.
		String[] SIDs = new String[nCount];

		for (int i = 0; i < nCount; i ++) {
			Map<?, ?> oClipboardMap = activity. clipboardList.get(i);
			SIDs[i] = (String) oClipboardMap.get("key");
		}

		activity.showProgress(R.string.clipboard_mgr_loading_del_title, R.string.clipboard_mgr_loading_del_message);

		// The task receives the activity and its taskHandler.
		ClipboardSyncTask cs = new ClipboardSyncTask(activity, activity.taskHandler);
		new Thread(cs.upload(SIDs)).start();
	}
}
