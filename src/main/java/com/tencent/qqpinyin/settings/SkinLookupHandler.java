/*
 * Handler that acts only on what=1: it closes the progress dialog, looks up the stored skin id and
 * tells the reply handler what=1 with the skin name, or 2 if no skin was found. Other codes are
 * ignored and leave the dialog open.
 */
package com.tencent.qqpinyin.settings;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class SkinLookupHandler extends Handler{
	final SkinManager manager;
	final ProgressDialog progressDialog;
	final long skinId;
	final Handler replyHandler;
	
	SkinLookupHandler(SkinManager skinmanager, ProgressDialog progressdialog, long l, Handler handler){
		manager = skinmanager;
		progressDialog = progressdialog;
		skinId = l;
		replyHandler = handler;
	}
	
	@Override
	public final void handleMessage(Message message){
		if(message.what == 1){
			progressDialog.cancel();
			SkinInfo skininfo = manager.getSkinById(skinId);
			if(replyHandler != null){
				Message message1 = replyHandler.obtainMessage();
				int i;
				if(skininfo == null)
					i = 2;
				else
					i = 1;
				message1.what = i;
				// The bundle is attached even when it is empty, so code 2 arrives with a bundle
				// that has no SkinName.
				Bundle bundle = new Bundle();
				if(skininfo != null)
					bundle.putString("SkinName", skininfo.skinName);
				message1.setData(bundle);
				replyHandler.sendMessage(message1);
			}
		}
	}
}
