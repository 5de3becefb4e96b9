/*
 * Used by downloadDict: polls the IncrementUpdateTask on the worker thread and posts its final
 * message to the download handler.
 */
package com.tencent.qqpinyin.settings;

import android.os.Handler;
import android.os.Message;

final class DownloadWaiter implements Runnable {
	final DictUpdateController owner;
	final Handler handler;
	DownloadWaiter(
			DictUpdateController updateController, Handler handler) {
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

		// Cancel interrupts loadThread and stopTasks nulls it; either way the result is not
		// delivered.
		if (owner.loadThread != null && owner.currentTask != null
				&& !owner.loadThread.isInterrupted()) {
			Message message = owner.currentTask.getMessage();
			handler.sendMessage(message);
		}
	}
}
