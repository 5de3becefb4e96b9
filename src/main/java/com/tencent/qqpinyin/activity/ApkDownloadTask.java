/*
 * Downloads the new installer package and then marks the activity as finished with the download.
 * When external storage is mounted, the file goes to the sdcard temp folder. Otherwise it goes to
 * a private file named newPackage.apk. The handler is passed through to the downloader in both
 * cases.
 */
package com.tencent.qqpinyin.activity;

import android.os.Handler;

import com.tencent.qqpinyin.cloud.HttpDownloader;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.util.StorageUtils;

/**
 * APK下载任务
 * */
final class ApkDownloadTask implements Runnable {

    final DictDownloadClickListener owner;

    final Handler handler;

    ApkDownloadTask(DictDownloadClickListener owner,
                    Handler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // 下载到sdcard临时目录
        if (StorageUtils.isExternalStorageMounted()) {
            // This path has to agree with the one ApkDownloadHandler builds for installation,
            // because the handler does not read a path from its message.
            String path = StorageUtils
                    .getExternalStoragePath()
                    + owner.activity.context
                    .getResources().getString(
                            R.string.sdcard_temp_path)
                    + "/newPackage.apk";
            owner.activity.updateFrequencyDays = HttpDownloader
                    .getInstance(owner.activity.context)
                    .downloadToFile(
                            owner.label,
                            path, handler);
        } else {
            owner.activity.updateFrequencyDays = HttpDownloader
                    .getInstance(owner.activity.context)
                    .downloadToPrivateFile(
                            owner.label,
                            "newPackage.apk",
                            handler);
        }
        // These two steps run once either download call returns, whatever its outcome.
        AboutInputSettingActivity
                .onDownloadFinished(owner.activity);
        owner.activity.updateChecking = true;
    }
}
