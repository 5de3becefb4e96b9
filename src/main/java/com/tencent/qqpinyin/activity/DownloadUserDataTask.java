/*
 * A Runnable that downloads the user settings file to its path plus ".tmp" and reports the outcome
 * to the given Handler. It sends what=1 on success; on a CloudException it sends -3 when the
 * exception type is 4 and 2 for any other type.
 */
package com.tencent.qqpinyin.activity;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.cloud2.CloudException;
import com.tencent.qqpinyin.request.ResourceDownloader;
import com.tencent.qqpinyin.pad.R;

final class DownloadUserDataTask implements Runnable {
    final PersonalCenterSettingActivity activity;
    final Handler handler;
    int status;

    DownloadUserDataTask(PersonalCenterSettingActivity activity, Handler handle) {
        this.activity = activity;
        this.handler = handle;
        this.status = -1;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            // The same Handler is also passed to the downloader. Writing to a ".tmp" name leaves
            // the current settings file whole until a later step renames the download over it.
            new ResourceDownloader(this.activity.context.getApplicationContext()).download(1, this.activity.context.getString(R.string.user_setting_file_name) + ".tmp", this.handler);
            Message msg = this.handler.obtainMessage();
            msg.what = 1;
            this.handler.sendMessage(msg);
        } catch (CloudException e) {
            e.printStackTrace();
            Message msg2 = this.handler.obtainMessage();
            if (e.type == 4) {
                msg2.what = -3;
            } else {
                msg2.what = 2;
            }
            this.handler.sendMessage(msg2);
        }
    }
}
