/*
 * Used by checkUpdate: polls the current DictVersionTask on the worker thread and hands its result
 * message to UpdateCheckHandler when the task finishes.
 */
package com.tencent.qqpinyin.settings;

import android.os.Handler;
import android.os.Message;

final class CheckUpdateWaiter implements Runnable{
	final DictUpdateController owner;
	final Handler handler;

	CheckUpdateWaiter(DictUpdateController updateController, Handler handler) {
		owner = updateController;
		this.handler = handler;
	}

	public final void run() {
		// Spin until the task finishes or the loader thread is stopped.
		while (owner.loadThread != null
				&& !owner.loadThread.isInterrupted()
				&& owner.currentTask != null
				&& !owner.currentTask.getFinished()) {
		}

		// Skipped when the operation was cancelled or stopped, so no dialog follows a cancel.
		if (owner.loadThread != null && owner.currentTask != null
				&& !owner.loadThread.isInterrupted()) {
			Message message = owner.currentTask.getMessage();
			handler.sendMessage(message);
		}
	}
}
