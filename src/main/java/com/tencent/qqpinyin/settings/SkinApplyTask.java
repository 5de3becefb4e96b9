/*
 * Background runnable that deletes the skin with the stored id through the manager, then posts
 * what=1 to the reply handler.
 */
package com.tencent.qqpinyin.settings;

import android.os.Handler;
import android.os.Message;

final class SkinApplyTask implements Runnable{
	final SkinManager manager;
	final long skinId;
	final Handler replyHandler;
	
	SkinApplyTask(SkinManager skinmanager, long l, Handler handler){
		manager = skinmanager;
		skinId = l;
		replyHandler = handler;
	}
	
	@Override
	public final void run(){
		manager.deleteSkin(skinId);
		Message message = new Message();
		message.what = 1;
		replyHandler.sendMessage(message);
	}
}
