package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

final class VoiceTrafficConfirmListener implements DialogInterface.OnClickListener {

    final VoiceTrafficSettingActivity activity;

    VoiceTrafficConfirmListener(VoiceTrafficSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.clearCheckBox.isChecked()) {
            VoiceTrafficSettingActivity.clearTrafficData(activity);
            activity.settings.setTrafficCleared(Boolean.valueOf(true));
            activity.settings.save();
        }
        if (activity.trafficMeter != null) {
            activity.trafficMeter.reload();
            activity.refreshSummaries();
        }
    }
}
