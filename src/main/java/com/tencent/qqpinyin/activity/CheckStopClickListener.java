/*
 * Dialog button listener that cancels the activity's cloudTask if one is set; QQMemberCheckHandler
 * clears that field once a result arrives, so a later press does nothing.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

final class CheckStopClickListener implements DialogInterface.OnClickListener {
    final PersonalCenterSettingActivity activity;

    CheckStopClickListener(PersonalCenterSettingActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        if (this.activity.cloudTask != null) {
            this.activity.cloudTask.cancel();
        }
    }
}
