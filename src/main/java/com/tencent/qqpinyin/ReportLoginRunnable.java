/*
 * Background job that packs the given ReportCache into an upload stream named Report_LoginInfo and
 * hands it to the CloudDictService singleton, obtained with the activity's application context.
 */
package com.tencent.qqpinyin;

import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.stat.ReportCache;

final class ReportLoginRunnable implements Runnable {
    final SettingsActivity activity;
    final ReportCache info;

    ReportLoginRunnable(SettingsActivity settingsActivity, ReportCache reportCache) {
        this.activity = settingsActivity;
        this.info = reportCache;
    }

    public final void run() {
        CloudDictService.getInstance(this.activity.getApplicationContext()).uploadStream(this.info.buildUploadStream("Report_LoginInfo"));
    }
}
