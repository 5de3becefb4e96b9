/*
 * Mirrors a checkbox onto the exit-setting-direct flag of the activity's settings and commits at
 * once, so each toggle is stored as it happens.
 */
package com.tencent.qqpinyin;

import android.widget.CompoundButton;

final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    CheckedChangeListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.activity.settings.setExitSettingDirect(isChecked);
        this.activity.settings.commit();
    }
}
