/*
 * One-shot 600 ms countdown that calls the listener's onTimeout when it finishes. If markDeferred
 * was called first, finishing also sets completed, and setListener clears completed again.
 */
package com.tencent.qqpinyin.dialog;

import android.os.CountDownTimer;

public final class RestartableTimer extends CountDownTimer {
	PageTimerListener listener;
	private boolean completed;
	private boolean deferred;

	public RestartableTimer(PageTimerListener l) {
		super(600L, 600L);
		this.listener = l;
		this.completed = false;
		this.deferred = false;
	}

	public final void fireDismiss() {
		if (this.listener != null)
			this.listener.onDismiss();
	}

	public final void setListener(PageTimerListener l) {
		this.listener = l;
		// deferred is not reset here, so once it is marked, every later finish with a listener
		// sets completed.
		this.completed = false;
	}

	public final boolean isCompleted() {
		return this.completed;
	}

	public final void markDeferred() {
		this.deferred = true;
	}

	public final void onFinish() {
		if (this.listener != null) {
			this.listener.onTimeout();
			if (this.deferred) {
				this.completed = true;
			}

		}
	}

	public final void onTick(long millisUntilFinished) {
	}
}
