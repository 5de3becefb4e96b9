/*
 * Polls the owner's load thread and current task until the task reports finished or the thread is
 * interrupted, then forwards the task's own message to the handler if not interrupted.
 */
package com.tencent.qqpinyin.settings;

import android.os.Handler;
import android.os.Message;

final class UpdateCheckRunnable implements Runnable {
	final Handler handler;
	final DictUpdateController owner;

	UpdateCheckRunnable(DictUpdateController controller, Handler h) {
		owner = controller;
		handler = h;
	}

	@Override
	public void run() {
		// busy-wait until the task finishes or the load thread is stopped
		while (owner.loadThread != null && !owner.loadThread.isInterrupted()
				&& owner.currentTask != null && !owner.currentTask.getFinished()) {
		}
		if (owner.loadThread != null && owner.currentTask != null) {
			if (!owner.loadThread.isInterrupted()) {
				handler.sendMessage(owner.currentTask.getMessage());
			}
		} else {
			Message msg = handler.obtainMessage();
			// UpdateResultHandler treats what 2 as a failed check, so a null thread or task shows
			// the failure alert.
			msg.what = 2;
			handler.sendMessage(msg);
		}
	}
}
