/*
 * Handler that turns settings-file upload outcome codes into UI. Code 1 logs the elapsed time
 * under "TimeTest", closes the progress dialog, stores the current timestamp through
 * setLastPersonalDataDownloadTime and shows a success alert. Codes 2, -2, -1 and -4 close the
 * dialog with one upload-error alert, -3 closes it silently, and 3 updates progress. Each message
 * is then passed to super.
 */
package com.tencent.qqpinyin.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.log.Logger;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.util.MiscUtils;
import com.tencent.qqpinyin.widget.QAlertDialog;

final class UploadConfigHandler extends Handler {
    final PersonalCenterSettingActivity activity;
    final long startTime;
    final ProgressDialog progressDialog;

    UploadConfigHandler(PersonalCenterSettingActivity activity, long startTime, ProgressDialog progressDialog) {
        this.activity = activity;
        this.startTime = startTime;
        this.progressDialog = progressDialog;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            Context context = this.activity.context;
            // startTime is a System.currentTimeMillis value given at construction, so the log
            // shows the total duration in milliseconds, e.g. 1200 for 1.2 s.
            Logger.getInstance().writeLog("TimeTest", "backupUserData:" + (System.currentTimeMillis() - this.startTime));
            this.progressDialog.cancel();
            // The same setter that DownloadConfigHandler uses is called here, so an upload and a
            // download both update one stored time value.
            ConfigSettings.getInstance().setLastPersonalDataDownloadTime(MiscUtils.getCurrentTimestamp());
            new QAlertDialog(this.activity.context, this.activity.context.getString(R.string.upload_config_succ_title), this.activity.context.getString(R.string.upload_config_succ_msg), 1).show();
        } else if (msg.what == 2) {
            this.progressDialog.cancel();
            new QAlertDialog(this.activity.context, this.activity.context.getString(R.string.upload_error_titlet), this.activity.context.getString(R.string.upload_error_message), 1).show();
        } else if (msg.what == -2) {
            this.progressDialog.cancel();
            new QAlertDialog(this.activity.context, this.activity.context.getString(R.string.upload_error_titlet), this.activity.context.getString(R.string.upload_error_message), 1).show();
        } else if (msg.what == -3) {
            // -3 closes the dialog without any alert.
            this.progressDialog.cancel();
        } else if (msg.what == -1) {
            this.progressDialog.cancel();
            new QAlertDialog(this.activity.context, this.activity.context.getString(R.string.upload_error_titlet), this.activity.context.getString(R.string.upload_error_message), 1).show();
        } else if (msg.what == -4) {
            this.progressDialog.cancel();
            new QAlertDialog(this.activity.context, this.activity.context.getString(R.string.upload_error_titlet), this.activity.context.getString(R.string.upload_error_message), 1).show();
        } else if (msg.what == 3) {
            // finishPercent is a fraction scaled by 100 and truncated, e.g. 0.5 sets the bar to
            // 50.
            this.progressDialog.setProgress((int) (msg.getData().getDouble("finishPercent") * 100.0d));
        }
        super.handleMessage(msg);
    }
}
