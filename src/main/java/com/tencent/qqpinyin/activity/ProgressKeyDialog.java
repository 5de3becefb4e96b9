/*
 * Progress dialog that cancels the activity's pcDictSyncTask when the Back key
 * (KeyEvent.KEYCODE_BACK, 4) is pressed. onKeyDown returns false for every key, so the event is
 * reported as not handled here.
 */
package com.tencent.qqpinyin.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

final class ProgressKeyDialog extends ProgressDialog {
    final PersonalCenterSettingActivity activity;

    ProgressKeyDialog(PersonalCenterSettingActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override // android.app.Dialog, android.view.KeyEvent.Callback
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 4) {
            this.activity.pcDictSyncTask.cancel();
        }
        return false;
    }
}
