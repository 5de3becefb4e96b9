/*
 * Handles the result of a member check. On message 1 it starts a clipboard sync fetch for userId
 * on a new thread, with results going to resultHandler, and leaves the progress dialog open. On
 * messages 2 and 3 it shows a "not a member" or "check failed" toast and closes the dialog.
 */
package com.tencent.qqpinyin.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.task.ClipboardSyncTask;
import com.tencent.qqpinyin.pad.R;

final class MemberCheckHandler extends Handler {
	final InputController owner;
	final Context context;
	final Handler resultHandler;
	final String userId;
	final ProgressDialog progressDialog;

	MemberCheckHandler(InputController owner, Context context,
			Handler resultHandler, String userId, ProgressDialog progressDialog) {
		this.owner = owner;
		this.context = context;
		this.resultHandler = resultHandler;
		this.userId = userId;
		this.progressDialog = progressDialog;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			ClipboardSyncTask syncTask = new ClipboardSyncTask(this.context,
					this.resultHandler);
			// The task is kept on the owner so that a cancel button can stop it while the fetch
			// runs.
			this.owner.cloudFetchTask = syncTask.fetchMany(new String[] { this.userId });
			new Thread(this.owner.cloudFetchTask).start();
			break;
		case 3:
			this.owner.showToast(this.context
					.getString(R.string.clipboard_q_check_qqmember_fail_msg));
			this.progressDialog.dismiss();
			break;
		case 2:
			this.owner.showToast(this.context
					.getString(R.string.clipboard_q_check_qqmember_no_msg));
			this.progressDialog.dismiss();
			break;
		}
		// Every message, including an unknown one, clears cloudThread to mark the check as over.
		this.owner.cloudThread = null;
		super.handleMessage(msg);
	}
}
