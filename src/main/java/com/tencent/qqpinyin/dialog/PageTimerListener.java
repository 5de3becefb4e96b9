/*
 * Callbacks used by the two countdown timers: onTimeout on finish, and onDismiss through
 * fireDismiss.
 */
package com.tencent.qqpinyin.dialog;

public abstract interface PageTimerListener {
	public abstract void onTimeout();

	public abstract void onDismiss();
}
