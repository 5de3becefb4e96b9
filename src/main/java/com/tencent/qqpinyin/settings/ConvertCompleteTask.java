/*
 * Background runnable that reloads and commits the shared skin settings, then posts what=1 to the
 * reply handler so the receiving thread can react.
 */
package com.tencent.qqpinyin.settings;

import android.os.Handler;
import android.os.Message;

final class ConvertCompleteTask implements Runnable{
	final SkinManager manager;
	final int index;
	final Handler replyHandler;
	
	ConvertCompleteTask(SkinManager skinmanager, int i, Handler handler){
		manager = skinmanager;
		index = i;
		replyHandler = handler;
	}
	
	@Override
	public final void run(){
		ConfigSettings configsettings = manager.skinStore;
		int i = index;
		ConfigSettings.preload();
		manager.skinStore.markChanged();
		manager.skinStore.commit();
		Message message = new Message();
		message.what = 1;
		replyHandler.sendMessage(message);
	}
}
