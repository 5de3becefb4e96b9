/*
 * Handler that relays only what=1 to the reply handler as a fresh message, and does nothing for
 * other codes or when no reply handler was given.
 */
package com.tencent.qqpinyin.settings;

import android.os.Handler;
import android.os.Message;

final class ForwardHandler extends Handler{
	final SkinManager manager;
	final Handler replyHandler;
	
	ForwardHandler(SkinManager skinmanager, Handler handler){
		manager = skinmanager;
		replyHandler = handler;
	}
	
	@Override
	public final void handleMessage(Message message){
		if(message.what == 1 && replyHandler != null){
			Message message1 = replyHandler.obtainMessage();
			message1.what = 1;
			replyHandler.sendMessage(message1);
		}
	}
}
