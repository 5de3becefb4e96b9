/*
 * One-shot 100 ms countdown that calls the listener's onTimeout when it finishes; the ticks in
 * between do nothing.
 */
package com.tencent.qqpinyin.dialog;

import android.os.CountDownTimer;

public final class ListenerTimer extends CountDownTimer {
	private PageTimerListener listener;

	public ListenerTimer(PageTimerListener l) {
		super(100L, 100L);
		this.listener = l;
	}

	public final void onFinish() {
		this.listener.onTimeout();
	}

	public final void onTick(long millisUntilFinished) {
	}
}
