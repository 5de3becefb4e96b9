/*
 * Polls the controller's current task from the worker thread and forwards the task's result
 * message to the given handler once the task is done.
 */
package com.tencent.qqpinyin.settings;

import android.os.Handler;
import android.os.Message;

final class CateCatalogWaiter implements Runnable{
	final DictUpdateController owner;
	final Handler handler;

	CateCatalogWaiter(DictUpdateController updateController, Handler handler) {
		owner = updateController;
		this.handler = handler;
	}

	public final void run() {
		// Spin until the task finishes or the loader thread is stopped.
		while (owner.currentTask != null && !owner.currentTask.getFinished()
				&& owner.loadThread != null
				&& !owner.loadThread.isInterrupted()) {
		}

		// Nothing is posted after a cancel, which interrupts loadThread, or after stopTasks, which
		// nulls it.
		if (owner.loadThread != null && owner.currentTask != null
				&& !owner.loadThread.isInterrupted()) {
			Message message = owner.currentTask.getMessage();
			handler.sendMessage(message);
		}
	}
}
