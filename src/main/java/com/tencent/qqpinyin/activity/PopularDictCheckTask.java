package com.tencent.qqpinyin.activity;

import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.stat.ReportCache;

final class PopularDictCheckTask implements Runnable {
    final DictManagerSettingActivity activity;

    PopularDictCheckTask(DictManagerSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Does nothing unless isWifiEnabled reports true. The upload uses the application context
        // rather than the activity.
        if (CloudDictService.isWifiEnabled(activity.context)) {
            ReportCache beaconReport = ReportCache.getInstance(activity.context);
            CloudDictService.getInstance(activity.context.getApplicationContext()).uploadStream(beaconReport.buildUploadStream("CheckPopularDict"));
        }
    }
}
