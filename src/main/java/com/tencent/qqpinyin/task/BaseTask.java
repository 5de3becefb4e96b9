/*
 * Runnable base for background jobs that report to an Android Handler: subclasses override run(),
 * fill the shared message or post through the synchronized helpers, and set finished for callers
 * polling getFinished(). cancel() posts what 4096 once and drops the handler, after which postWhat
 * and postMessage do nothing and obtainMessage() returns null.
 */
package com.tencent.qqpinyin.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/** 基本的后台Task类 */
public class BaseTask implements Runnable {
	protected boolean finished;
	protected boolean cancelled;
	protected Handler handler;
	protected Message message;
	protected Context context;

	public BaseTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.message = new Message();
		this.finished = false;
		this.cancelled = false;
	}

	/** 发送消息 */
	public final synchronized void postWhat(int what) {
		if (handler != null)
			handler.sendEmptyMessage(what);
	}

	public final synchronized void postMessage(Message message) {
		if (handler != null)
			handler.sendMessage(message);
	}

	@Override
	public void run() {
	}

	public final void setCancelled(boolean value) {
		cancelled = value;
	}

	public final boolean getFinished() {
		return finished;
	}

	public final Message getMessage() {
		return message;
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	/** 取消操作 * */
	public final synchronized void cancel() {
		cancelled = true;
		// Nulling the handler inside the lock means a second cancel() sends no further 4096
		// notice.
		if (handler != null) {
			handler.sendEmptyMessage(4096);
			handler = null;
		}
	}

	/**
	 * 重新创建一个消息
	 * 
	 * @return 返回消息体对象，没有handler时返回null
	 */
	public final synchronized Message obtainMessage() {
		return handler != null ? this.handler.obtainMessage() : null;
	}
}
