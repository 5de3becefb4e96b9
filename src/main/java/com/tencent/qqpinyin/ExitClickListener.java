/*
 * Dialog button handler that finishes the settings activity and only then calls
 * SettingsActivity.exitProcess.
 */
package com.tencent.qqpinyin;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    ExitClickListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
        SettingsActivity.exitProcess();
    }
}
