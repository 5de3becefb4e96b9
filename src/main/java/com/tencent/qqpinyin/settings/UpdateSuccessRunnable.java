/*
 * Waits, by polling, until the owner's current task is finished or its load thread is interrupted,
 * then sends the task's message to the handler; when the thread or task is null it sends nothing.
 */
package com.tencent.qqpinyin.settings;

import android.os.Handler;

final class UpdateSuccessRunnable implements Runnable {
	final Handler handler;
	final DictUpdateController owner;

	UpdateSuccessRunnable(DictUpdateController controller, Handler h) {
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
		}
	}
}
