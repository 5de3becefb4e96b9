/*
 * Dialog button handler that cancels whatever background cloud work the owning controller has
 * running, then closes the controller's clipboard dialogs.
 */
package com.tencent.qqpinyin.dialog;

import android.content.DialogInterface;

final class ClipboardClearClickListener implements
		android.content.DialogInterface.OnClickListener {
	final InputController owner;

	ClipboardClearClickListener(InputController owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// Each task field is checked on its own, because either may be null when that stage was
		// never started or has already finished.
		if (this.owner.cloudThread != null) {
			this.owner.cloudThread.cancel();
		}
		if (this.owner.cloudSyncTask != null) {
			this.owner.cloudSyncTask.cancel();
		}
		this.owner.dismissClipboardDialogs();
	}
}
