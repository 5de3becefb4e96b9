/*
 * Used by importDict: polls the DictImportTask on the worker thread and posts its result message
 * to ImportResultHandler2 once it finishes.
 */
package com.tencent.qqpinyin.settings;

import android.os.Handler;
import android.os.Message;

final class ImportWaiter implements Runnable{
	final DictUpdateController owner;
	final Handler handler;

	ImportWaiter(DictUpdateController updateController, Handler handler) {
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

		// A cancelled or stopped import delivers nothing, so ImportResultHandler2 neither moves
		// files nor shows an alert.
		if (owner.loadThread != null && owner.currentTask != null
				&& !owner.loadThread.isInterrupted()) {
			Message message = owner.currentTask.getMessage();
			handler.sendMessage(message);
		}
	}
}
