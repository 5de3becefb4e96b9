/*
 * A Runnable that backs up the user settings file to the cloud and reports the outcome to the
 * given Handler as a message code. It first passes CloudDictService an upload stream tagged
 * "BackupUserData", then uploads the settings file with FileUploader. The Handler gets what=1 on
 * success; on a CloudException it gets -3 when the exception type is 4 and 2 otherwise.
 */
package com.tencent.qqpinyin.activity;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.cloud2.CloudException;
import com.tencent.qqpinyin.request.FileUploader;
import com.tencent.qqpinyin.pad.R;

final class BackupUserDataTask implements Runnable {
    final PersonalCenterSettingActivity activity;
    final Handler handler;

    BackupUserDataTask(PersonalCenterSettingActivity activity, Handler handle) {
        this.activity = activity;
        this.handler = handle;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The stream is handed over before the try block, so this call runs even when the file
        // upload later fails.
        CloudDictService.getInstance(this.activity.context.getApplicationContext()).uploadStream(this.activity.userManager.buildUploadStream("BackupUserData"));
        try {
            new FileUploader(this.activity.context.getApplicationContext()).upload(1, this.activity.context.getString(R.string.user_setting_file_name), this.handler);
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
