/*
 * Reports the result of a copy-to-cloud request in a toast. Success is shown only when message 0
 * carries option 100 and a non-empty SID array. Every other case shows the failure text, except
 * message 4096, which shows nothing. Whatever the message, the handler then clears the owner's
 * cloudFetchTask and dismisses the progress dialog.
 */
package com.tencent.qqpinyin.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.pad.R;

final class CloudCopyResultHandler extends Handler {
	final InputController owner;
	final Context context;
	final ProgressDialog progressDialog;

	CloudCopyResultHandler(InputController owner, Context context,
			ProgressDialog progressDialog) {
		this.owner = owner;
		this.context = context;
		this.progressDialog = progressDialog;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// For message 0, msg.obj must be a Bundle, or this cast throws.
			Bundle bundle = (Bundle) msg.obj;

			if (bundle.getInt("option") == 100) {
				String[] sid = bundle.getStringArray("SID");
				if ((sid != null) && (sid.length > 0)) {
					this.owner
							.showToast(this.context
									.getString(R.string.clipboard_q_copytocloud_success_msg));
				} else {
					this.owner
							.showToast(this.context
									.getString(R.string.clipboard_q_copytocloud_fail_msg));
				}
			} else {
				this.owner.showToast(this.context
						.getString(R.string.clipboard_q_copytocloud_fail_msg));
			}
			break;
		// Message 4096 shows no toast but still reaches the cleanup below.
		case 4096:
			break;
		default:
			this.owner.showToast(this.context
					.getString(R.string.clipboard_q_copytocloud_fail_msg));
		}

		this.owner.cloudFetchTask = null;
		this.progressDialog.dismiss();
	}
}
