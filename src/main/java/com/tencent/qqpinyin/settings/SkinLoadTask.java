/*
 * Background runnable that copies a skin file through the manager and reports the outcome to the
 * reply handler. It sends what=1 with id, width and height for a compatible skin, 3 for an
 * incompatible one, and 2 when copying returned null.
 */
package com.tencent.qqpinyin.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class SkinLoadTask implements Runnable{
	final SkinManager manager;
	final String skinName;
	final int skinType;
	final Handler replyHandler;
	
	SkinLoadTask(SkinManager skinmanager, String s, int i, Handler handler){
		manager = skinmanager;
		skinName = s;
		skinType = i;
		replyHandler = handler;
	}
	
	@Override
	public final void run(){
		Message message = new Message();
		SkinInfo skininfo = manager.copySkinFile(skinName, skinType);
		int i;
		if(skininfo != null)
			i = 1;
		else
			i = 2;
		message.what = i;
		// Only compatible skins get a bundle; messages with code 2 or 3 carry no data.
		if(skininfo != null && skininfo.compatible){
			Bundle bundle = new Bundle();
			bundle.putLong("skin_id", skininfo.skinId);
			bundle.putInt("width", skininfo.width);
			bundle.putInt("height", skininfo.height);
			message.setData(bundle);
		}
		// loaded but not usable on this device
		if(skininfo != null && !skininfo.compatible)
			message.what = 3;
		replyHandler.sendMessage(message);
	}
}
