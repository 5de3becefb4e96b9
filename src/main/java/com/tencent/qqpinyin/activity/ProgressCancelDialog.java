/*
 * Download progress dialog whose back key interrupts the activity's download and second download
 * threads; every key press, back or not, then cancels the dialog.
 */
package com.tencent.qqpinyin.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

final class ProgressCancelDialog extends ProgressDialog {
    final DictDownloadClickListener outer;

    ProgressCancelDialog(DictDownloadClickListener outer, Context context) {
        super(context);
        this.outer = outer;
    }

    public final boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		//返回键中断正在运行的下载线程
    		if(outer.activity.downloadThread != null){
    			outer.activity.downloadThread.interrupt();
    		}
    		if(outer.activity.secondDownloadThread != null){
    			outer.activity.secondDownloadThread.interrupt();
    		}
    	}
    	this.cancel();
    	// Returning false reports the key as unhandled even though the dialog was cancelled.
    	return false;
    }
}
