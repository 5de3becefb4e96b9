/*
 * Every controller progress dialog is this class. Pressing Back cancels the running work the same
 * way the Cancel button listener does, then dismisses the dialog.
 */
package com.tencent.qqpinyin.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.server.IMProxy;

final class CancelableProgressDialog extends ProgressDialog {
    final DictUpdateController owner;

    CancelableProgressDialog(DictUpdateController dictUpdateController, Context context) {
        super(context);
        owner = dictUpdateController;
    }

    public final boolean onKeyDown(int keyCode, KeyEvent keyevent) {
        // Key code 4 is Back; it cancels even dialogs built without a Cancel button.
        if (keyCode == 4) {
            IMProxy.GetInstance().IMDictConvertCancel();
            // Unlike the Cancel button listener, the cloud service is looked up with the
            // application context here.
            CloudDictService.getInstance(owner.context.getApplicationContext()).cancel();
			if(owner.currentTask!=null){
				owner.currentTask.setCancelled(true);
			}
			if (owner.loadThread != null) {
				owner.loadThread.interrupt();
			}
			if (owner.workerThread != null) {
				owner.workerThread.interrupt();
			}
            dismiss();
        }
        // Returns false for every key, so this method never reports a key as handled.
        return false;
    }
}
