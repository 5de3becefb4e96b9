/*
 * Dialog button handler that sets the owning SettingsActivity's exit-setting-direct flag to false;
 * unlike the checkbox listener, it does not call commit afterwards.
 */
package com.tencent.qqpinyin;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    CancelClickListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.settings.setExitSettingDirect(false);
    }
}
