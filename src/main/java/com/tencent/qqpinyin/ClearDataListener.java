/*
 * Dialog button handler that first turns off the move-app prompt in the ConfigSettings singleton
 * and then hands control back to the activity's showGuideIfNotDefault.
 */
package com.tencent.qqpinyin;

import android.content.DialogInterface;

import com.tencent.qqpinyin.settings.ConfigSettings;

final class ClearDataListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    ClearDataListener(SettingsActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        ConfigSettings.getInstance().dismissMoveAppPrompt();
        this.activity.showGuideIfNotDefault();
    }
}
