/*
 * Uploads the cached "DownLoadCateDict" report through the cloud service. CateDictDownloadHandler
 * runs this on a new thread whenever a category dictionary download ends.
 */
package com.tencent.qqpinyin.settings;

import android.content.Context;

import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.stat.ReportCache;

final class DownloadCateDictTask implements Runnable {
    final DictUpdateController owner;

    DownloadCateDictTask(DictUpdateController updateController) {
        owner = updateController;
    }

    public final void run() {
        // Both singletons are obtained with the application context rather than the controller's
        // context.
        Context applicationcontext = owner.context.getApplicationContext();
        CloudDictService.getInstance(applicationcontext).uploadStream(ReportCache.getInstance(
                applicationcontext).buildUploadStream("DownLoadCateDict"));
    }
}
