/*
 * Dialog button listener that sends what=3 to the import handler's reply handler when clicked, and
 * does nothing if that handler has no reply handler.
 */
package com.tencent.qqpinyin.settings;

import android.content.DialogInterface;
import android.os.Message;

final class RetryClickListener implements android.content.DialogInterface.OnClickListener{
	final ImportResultHandler parent;
	
	RetryClickListener(ImportResultHandler importresulthandler){
		parent = importresulthandler;
	}
	
	@Override
	public final void onClick(DialogInterface dialoginterface, int which){
		if(parent.replyHandler != null){
			Message message = parent.replyHandler.obtainMessage();
			message.what = 3;
			parent.replyHandler.sendMessage(message);
		}
	}
}
