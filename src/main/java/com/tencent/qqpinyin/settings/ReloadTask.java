/*
 * Background runnable that marks the background and the other skin settings as changed, commits
 * them, then posts what=1 to the reply handler.
 */
package com.tencent.qqpinyin.settings;

import android.os.Handler;
import android.os.Message;

final class ReloadTask implements Runnable{
	final SkinManager manager;
	final Handler replyHandler;

	ReloadTask(SkinManager skinmanager, Handler handler){
		manager = skinmanager;
		replyHandler = handler;
	}
	
	@Override
	public final void run(){
		manager.skinStore.markBackgroundChanged();
		manager.skinStore.markChanged();
		manager.skinStore.commit();
		Message message = new Message();
		message.what = 1;
		replyHandler.sendMessage(message);
	}
}
