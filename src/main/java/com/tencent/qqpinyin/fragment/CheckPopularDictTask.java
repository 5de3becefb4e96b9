package com.tencent.qqpinyin.fragment;

import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.stat.ReportCache;

/**
 * Sends a "CheckPopularDict" report, but only when isWifiEnabled returns true. Otherwise the task
 * does nothing.
 */
final class CheckPopularDictTask implements Runnable {
    final DictManagerSettingFragment fragment; // packaged fields

    CheckPopularDictTask(DictManagerSettingFragment dictmanagersettingfragment)
    {
        fragment = dictmanagersettingfragment;
    }

    @Override
    public final void run()
    {
        if(CloudDictService.isWifiEnabled(fragment.context))
        {
            ReportCache reportcache = ReportCache.getInstance(fragment.context);
            CloudDictService.getInstance(fragment.context.getApplicationContext()).uploadStream(reportcache.buildUploadStream("CheckPopularDict"));
        }
    }
}
