/*
 * Confirms clearing of voice traffic data. The data is always cleared, but the clear flag is saved
 * and committed to settings only when the checkbox is ticked. Summaries are refreshed only when a
 * traffic meter exists.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

final class VoiceTrafficConfirmListener implements DialogInterface.OnClickListener {

    final VoiceTrafficSettingActivity activity;

    VoiceTrafficConfirmListener(VoiceTrafficSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        VoiceTrafficSettingActivity.clearTrafficData(activity);
        if (activity.clearCheckBox.isChecked()) {
            activity.settings.setVoiceTrafficClear(Boolean.valueOf(true));
            activity.settings.commit();
        }
        if (activity.trafficMeter != null) {
            activity.refreshSummaries();
        }
    }
}
