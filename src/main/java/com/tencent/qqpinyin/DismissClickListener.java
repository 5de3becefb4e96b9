/*
 * Dialog button handler that stops a cloud copy in progress: it cancels whichever of the
 * activity's cloudTask and dataStore are set, each checked for null, then closes the progress
 * dialog.
 */
package com.tencent.qqpinyin;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    DismissClickListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (this.activity.cloudTask != null) {
            this.activity.cloudTask.cancel();
        }
        if (this.activity.dataStore != null) {
            this.activity.dataStore.cancel();
        }
        this.activity.dismissCopyProgress();
    }
}
