/*
 * Drives a two-phase toggle off two ListenerTimer instances that both call back onTimeout here.
 * The first timeout, with neither phase running, only starts the forward timer; each later one
 * dispatches event 5030 for target to listener and hands over to the other timer. onDismiss stops
 * both timers and sets cancelled, after which timeouts are ignored; nothing clears it, so a
 * dismissed animator cannot restart.
 */
package com.tencent.qqpinyin.dialog;

import com.tencent.qqpinyin.skin.api.EventHandler;
import com.tencent.qqpinyin.skin.api.Node2;

public final class ToggleAnimator implements PageTimerListener {
    private Node2 target;
    private ListenerTimer forwardTask;
    private ListenerTimer reverseTask;
    private boolean forwardRunning;
    private boolean reverseRunning;
    private EventHandler listener;
    private boolean cancelled = false;
    public ToggleAnimator (EventHandler listener, Node2 target) {
    	this.target = target;
        this.forwardTask = new ListenerTimer(this);
        this.reverseTask = new ListenerTimer(this);
        this.forwardRunning = false;
        this.reverseRunning = false;
        this.listener = listener;
        this.cancelled = false;
    }

    @Override
    public final void onTimeout() {
    	if (cancelled) {
    		return;
    	}
        // Each switch cancels the timer of the ending phase and starts the other, so only one of
        // the two is active afterwards.
        if (forwardRunning || reverseRunning) {
        	if (listener != null) {
        		listener.dispatch(5030, target, 0);
        	}
            if (forwardRunning) {
                forwardRunning = false;
                reverseRunning = true;
                forwardTask.cancel();
                reverseTask.start();
            } else {
                reverseRunning = false;
                forwardRunning = true;
                reverseTask.cancel();
                forwardTask.start();
            }
        } else {
            forwardRunning = true;
            forwardTask.start();
        }
    }

    @Override
    public final void onDismiss() {
        // Set first so a timeout delivered during or after the cancels returns at once.
        cancelled = true;
        forwardRunning = false;
        forwardTask.cancel();
        reverseRunning = false;
        reverseTask.cancel();
    }
}
