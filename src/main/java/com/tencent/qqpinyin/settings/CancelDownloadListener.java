/*
 * Stops the controller's current operation when the dialog's Cancel button is pressed. It cancels
 * native conversion, the cloud service and the task, then interrupts both threads.
 */
package com.tencent.qqpinyin.settings;

import android.content.DialogInterface;

import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.server.IMProxy;

final class CancelDownloadListener implements DialogInterface.OnClickListener{
	final DictUpdateController owner;
	CancelDownloadListener(DictUpdateController updateController) {
		owner = updateController;
	}

	public void onClick(DialogInterface dialog, int which) {
		IMProxy.GetInstance().IMDictConvertCancel();
		CloudDictService.getInstance(owner.context).cancel();
		if(owner.currentTask!=null){
			owner.currentTask.setCancelled(true);
		}
		// Interrupting loadThread makes the waiters skip posting the task's result.
		if (owner.loadThread != null) {
			owner.loadThread.interrupt();
		}
		if (owner.workerThread != null) {
			owner.workerThread.interrupt();
		}
	}
}
