/*
 * Dialog button listener that calls cancel() on the activity's pcDictSyncTask, whichever button it
 * is attached to; the dialog and button index are ignored.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

final class CancelTaskClickListener implements DialogInterface.OnClickListener {
    final PersonalCenterSettingActivity activity;

    CancelTaskClickListener(PersonalCenterSettingActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.pcDictSyncTask.cancel();
    }
}
