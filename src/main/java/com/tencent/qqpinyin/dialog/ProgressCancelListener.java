/*
 * Cancel button of the progress dialog: stops the member check and the cloud fetch if either is
 * still set, then dismisses the dialog.
 */
package com.tencent.qqpinyin.dialog;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class ProgressCancelListener implements
		android.content.DialogInterface.OnClickListener {
	final InputController owner;
	final ProgressDialog progressDialog;

	ProgressCancelListener(InputController owner, ProgressDialog progressDialog) {
		this.owner = owner;
		this.progressDialog = progressDialog;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// The null checks are needed because the handlers clear these fields once their stage is
		// done.
		if (this.owner.cloudThread != null) {
			this.owner.cloudThread.cancel();
		}
		if (this.owner.cloudFetchTask != null) {
			this.owner.cloudFetchTask.cancel();
		}
		this.progressDialog.dismiss();
	}
}
