/*
 * Shared counters, both starting at zero, plus two lock objects for callers to synchronize on.
 */
package com.tencent.qqpinyin.dialog;

public final class TimerState {
	public Object lock;
	public int pendingCount;
	public int activeCount;
	public Object sessionLock;

	public TimerState() {
		this.pendingCount = 0;
		this.activeCount = 0;
		this.lock = new Object();
		this.sessionLock = new Object();
	}
}
