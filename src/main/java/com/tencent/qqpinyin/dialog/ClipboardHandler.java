/*
 * Handler on the owner's thread: on message 200 it dismisses the owner's progress dialog and, when
 * settings exist, redraws the views for the current English keyboard mode.
 */
package com.tencent.qqpinyin.dialog;

import android.os.Handler;
import android.os.Message;

final class ClipboardHandler extends Handler {
	final InputController owner;

	ClipboardHandler(InputController owner) {
		this.owner = owner;
	}

	public final void handleMessage(Message msg) {
		if ((msg.what == 200) && (this.owner.progressDialog != null)) {
			this.owner.progressDialog.dismiss();
			if (this.owner.settings != null)
				this.owner.updateViews(this.owner.settings
						.getEngKeyboardMode());
		}
	}
}
