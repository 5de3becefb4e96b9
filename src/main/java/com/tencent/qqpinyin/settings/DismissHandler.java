/*
 * Handler that closes the manager's progress dialog on any message and, only for what=1, passes a
 * fresh what=1 message on to the reply handler if one was given.
 */
package com.tencent.qqpinyin.settings;

import android.os.Handler;
import android.os.Message;

final class DismissHandler extends Handler{
	final SkinManager manager;
	final Handler replyHandler;
	
	DismissHandler(SkinManager skinmanager, Handler handler){
		manager = skinmanager;
		replyHandler = handler;
	}
	
	@Override
	public final void handleMessage(Message message){
		// The dialog is closed for every code, so it does not stay open after a failure.
		manager.progressDialog.dismiss();
		manager.progressDialog.cancel();
		if(message.what==1 && replyHandler!=null){
			Message message1 = replyHandler.obtainMessage();
			message1.what = 1;
			replyHandler.sendMessage(message1);
		}
	}
}
