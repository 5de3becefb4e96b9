/*
 * Dialog button listener that aborts the phone dictionary transfer in progress by closing the
 * activity's dataSyncListener and syncCallback, each only if it is set.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

final class CancelTransferClickListener implements DialogInterface.OnClickListener {
    final PersonalCenterSettingActivity activity;

    CancelTransferClickListener(PersonalCenterSettingActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // SyncPhoneDictTask nulls these fields while holding this same lock on the activity
        // context, so neither field can be cleared between the null check and close().
        synchronized (this.activity.context) {
            if (this.activity.dataSyncListener != null) {
                this.activity.dataSyncListener.close();
            }
            if (this.activity.syncCallback != null) {
                this.activity.syncCallback.close();
            }
        }
    }
}
