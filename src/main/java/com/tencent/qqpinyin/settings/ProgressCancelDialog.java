/*
 * Progress dialog whose back key stops all skin work in progress before closing itself, running
 * the same cancellation steps as CancelClickListener.
 */
package com.tencent.qqpinyin.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.server.IMProxy;

final class ProgressCancelDialog extends ProgressDialog{
	final SkinManager manager;
	
	ProgressCancelDialog(SkinManager skinmanager, Context context){
		super(context);	
		manager = skinmanager;
	}
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent keyevent){
		// back key cancels every running conversion, request and worker thread
		if(keyCode==4){	
			IMProxy.GetInstance().IMDictConvertCancel();
			CloudDictService.getInstance(manager.context).cancel();
			if(manager.currentTask != null)
				manager.currentTask.setCancelled(true);
			if(manager.downloadThread != null)
				manager.downloadThread.interrupt();
			if(manager.updateThread != null)
				manager.updateThread.interrupt();
			dismiss();
		}
	   // Returning false reports the key as not handled here, the back key included.
	   return false;
	}
}
