/*
 * Handler that turns settings-file download outcome codes into UI. Code 1 closes the progress
 * dialog, logs the elapsed time since startTime, moves the ".tmp" download over the settings file,
 * restores the skin id, records the download timestamp and shows a success alert. Codes 2, -2 and
 * -1 close the dialog with one generic error alert, -4 shows a no-file error, -3 closes it with no
 * alert, and 3 only moves the progress bar. Every message, known or not, is then passed to super.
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

import java.io.File;

final class DownloadConfigHandler extends Handler {
    final PersonalCenterSettingActivity activity;
    final ProgressDialog progressDialog;
    final long startTime;

    DownloadConfigHandler(PersonalCenterSettingActivity activity, ProgressDialog progressDialog, long startTime) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.startTime = startTime;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            this.progressDialog.cancel();
            Context context = this.activity.context;
            Logger.getInstance().writeLog("TimeTest", "resumeUserData:" + (System.currentTimeMillis() - this.startTime));
            // The skin id is read before the file swap and written back after it, so the skin
            // active before the swap is set again afterwards.
            long bSkin = ConfigSettings.getInstance().getSkinId();
            // DownloadUserDataTask writes the download to the settings name plus ".tmp"; because
            // the rename happens only on success, the existing settings file stays in place when a
            // download fails. The result of renameTo is ignored.
            new File(this.activity.context.getString(R.string.user_setting_file_name) + ".tmp").renameTo(new File(this.activity.context.getString(R.string.user_setting_file_name)));
            ConfigSettings.getInstance().setSkinIdAndMark(bSkin);
            ConfigSettings.getInstance().setLastPersonalDataDownloadTime(MiscUtils.getCurrentTimestamp());
            new QAlertDialog(this.activity.context, this.activity.context.getString(R.string.download_config_succ_title), this.activity.context.getString(R.string.download_config_succ_msg), 1).show();
        } else if (msg.what == 2) {
            this.progressDialog.cancel();
            new QAlertDialog(this.activity.context, this.activity.context.getString(R.string.download_error_title), this.activity.context.getString(R.string.download_error_message), 1).show();
        } else if (msg.what == -2) {
            this.progressDialog.cancel();
            new QAlertDialog(this.activity.context, this.activity.context.getString(R.string.download_error_title), this.activity.context.getString(R.string.download_error_message), 1).show();
        } else if (msg.what == -1) {
            this.progressDialog.cancel();
            new QAlertDialog(this.activity.context, this.activity.context.getString(R.string.download_error_title), this.activity.context.getString(R.string.download_error_message), 1).show();
        } else if (msg.what == -3) {
            // DownloadUserDataTask sends -3 when the CloudException type is 4; here the dialog
            // closes with no alert.
            this.progressDialog.cancel();
        } else if (msg.what == -4) {
            this.progressDialog.cancel();
            new QAlertDialog(this.activity.context, this.activity.context.getString(R.string.download_error_title), this.activity.context.getString(R.string.download_error_message_no_file), 1).show();
        } else if (msg.what == 3) {
            // Progress arrives as a fraction under "finishPercent" and is scaled by 100 and
            // truncated, e.g. 0.375 gives (int) 37.5 = 37.
            this.progressDialog.setProgress((int) (msg.getData().getDouble("finishPercent") * 100.0d));
        }
        super.handleMessage(msg);
    }
}
