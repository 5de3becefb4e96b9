/*
 * Receives download status messages and drives a progress dialog from them. Code 1 closes the
 * dialog and installs the downloaded package, code 2 closes it and shows a failure alert, and code
 * 3 moves the bar. Any other code just closes the dialog. The owning click listener supplies the
 * activity whose context resolves the file paths and strings.
 */
package com.tencent.qqpinyin.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.util.StorageUtils;
import com.tencent.qqpinyin.widget.QAlertDialog;

/**
 * APK下载Handler
 * */
final class ApkDownloadHandler extends Handler {

    final DictDownloadClickListener owner;

    final ProgressDialog progressDialog;

    ApkDownloadHandler(DictDownloadClickListener owner,
                       ProgressDialog progressDialog) {
        super();
        this.owner = owner;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            // 下载完成
            progressDialog.cancel();
            String path;
            // The install path is rebuilt here rather than read from the message. It is
            // newPackage.apk under the external storage path plus the sdcard temp folder string,
            // or newPackage.apk in the app's files directory when no external path is returned.
            String sdcard = StorageUtils
                    .getExternalStoragePath();
            if (sdcard == null) {
                path = owner.activity.context.getFilesDir()
                        .toString()
                        + "/newPackage.apk";
            } else {
                path = sdcard
                        + owner.activity.context
                        .getResources()
                        .getString(
                                R.string.sdcard_temp_path)
                        + "/newPackage.apk";
            }
            AboutInputSettingActivity.installApk(owner.activity, path);
        } else if (msg.what == 2) {
            // 下载失败
            progressDialog.cancel();
            new QAlertDialog(owner.activity.context,
                    owner.activity.context.getString(R.string.alert),
                    owner.activity.context.getString(R.string.download_fail_message),
                    1).show();
        } else if (msg.what == 3) {
            // 正在下载
            Bundle bundle = msg.getData();
            double finishPercent = bundle.getDouble("finishPercent");
            // finishPercent is read as a fraction and scaled by 100; 0.456 becomes 45.6, and the
            // int cast truncates it to 45.
            progressDialog.setProgress((int) (finishPercent * 100));

        } else {
            progressDialog.cancel();
        }
        super.handleMessage(msg);
    }

}
