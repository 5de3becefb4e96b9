/*
 * Progress dialog for cloud sync whose back key cancels the activity's cloudTask when one exists
 * and is consumed, so back does not close the dialog here.
 */
package com.tencent.qqpinyin.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

final class PersonalSyncProgressDialog extends ProgressDialog {
	final PersonalCenterSettingActivity activity;

	PersonalSyncProgressDialog(PersonalCenterSettingActivity activity, Context context) {
		super(context);
        this.activity = activity;
	}

	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(activity.cloudTask != null){
    			activity.cloudTask.cancel();
    		}
			return true;
		}
		return false;
	}
}
