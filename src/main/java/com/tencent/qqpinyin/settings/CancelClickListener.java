/*
 * Dialog button listener that aborts skin work in progress: it cancels dictionary conversion and
 * the cloud service, marks the manager's current task as cancelled, and interrupts its download
 * and update threads.
 */
package com.tencent.qqpinyin.settings;

import android.content.DialogInterface;

import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.server.IMProxy;

final class CancelClickListener implements android.content.DialogInterface.OnClickListener{
	final SkinManager manager;
	
	CancelClickListener(SkinManager skinmanager){
		manager = skinmanager;
	}
	
	@Override
	public final void onClick(DialogInterface dialoginterface, int which){
		IMProxy.GetInstance().IMDictConvertCancel();
		CloudDictService.getInstance(manager.context).cancel();
		// Each of these is null until such work has started, so each is checked before use.
		if(manager.currentTask != null)
			manager.currentTask.setCancelled(true);
		if(manager.downloadThread != null)
			manager.downloadThread.interrupt();
		if(manager.updateThread != null)
			manager.updateThread.interrupt();
	}
}
