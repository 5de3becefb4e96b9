/*
 * Turns the messages of a user data backup into UI. Code 1 logs the time elapsed since startTime
 * under TimeTest, closes the progress dialog, records the current timestamp with
 * setLastPersonalDataDownloadTime and shows a success alert. Codes 2, -1, -2 and -4 close the
 * dialog and show one upload error alert, and -3 only closes it. Code 3 updates the progress from
 * a fraction without closing the dialog.
 */
package com.tencent.qqpinyin.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.log.Logger;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.util.MiscUtils;
import com.tencent.qqpinyin.widget.QAlertDialog;

final class UploadUserDataHandler extends Handler {
    /**
     * Value of System.currentTimeMillis when the backup began; the difference is logged only on
     * code 1.
     */
    final long startTime; // packaged fields
    final ProgressDialog dialog; // packaged fields
    final PersonalCenterSettingFragment fragment; // packaged fields

    UploadUserDataHandler(PersonalCenterSettingFragment personalcentersettingfragment, long l, ProgressDialog progressdialog)
    {
        super();
        fragment = personalcentersettingfragment;
        startTime = l;
        dialog = progressdialog;
    }

    @Override
    public final void handleMessage(Message message)
    {
        if(message.what == 1)
        {
            Context context = fragment.context;
            Logger.getInstance().writeLog("TimeTest", (new StringBuilder("backupUserData:")).append(System.currentTimeMillis() - startTime).toString());
            dialog.cancel();
            Context context1 = fragment.context;
            // A backup writes the same timestamp setting that ResumeUserDataHandler writes after a
            // restore, so either operation updates it.
            ConfigSettings.getDefault().setLastPersonalDataDownloadTime(MiscUtils.getCurrentTimestamp());
            QAlertDialog qalertdialog = new QAlertDialog(fragment.context, fragment.context.getString(R.string.upload_config_succ_title), fragment.context.getString(R.string.upload_config_succ_msg), 1);
            qalertdialog.show();
        } else
        if(message.what == 2)
        {
            dialog.cancel();
            QAlertDialog qalertdialog1 = new QAlertDialog(fragment.context, fragment.context.getString(R.string.upload_error_titlet), fragment.context.getString(R.string.upload_error_message), 1);
            qalertdialog1.show();
        } else
        if(message.what == -2)
        {
            dialog.cancel();
            QAlertDialog qalertdialog2 = new QAlertDialog(fragment.context, fragment.context.getString(R.string.upload_error_titlet), fragment.context.getString(R.string.upload_error_message), 1);
            qalertdialog2.show();
        } else
        if(message.what == -3)
            dialog.cancel();
        else
        if(message.what == -1)
        {
            dialog.cancel();
            QAlertDialog qalertdialog3 = new QAlertDialog(fragment.context, fragment.context.getString(R.string.upload_error_titlet), fragment.context.getString(R.string.upload_error_message), 1);
            qalertdialog3.show();
        } else
        if(message.what == -4)
        {
            dialog.cancel();
            QAlertDialog qalertdialog4 = new QAlertDialog(fragment.context, fragment.context.getString(R.string.upload_error_titlet), fragment.context.getString(R.string.upload_error_message), 1);
            qalertdialog4.show();
        } else
        if(message.what == 3)
        {
            // For example, finishPercent 0.999 gives 99.9, which the cast truncates to 99. A
            // missing key reads as 0.0.
            double d = message.getData().getDouble("finishPercent");
            dialog.setProgress((int)(d * 100D));
        }
        // Every message, whether or not it matched a branch above, is also passed to the base
        // Handler.
        super.handleMessage(message);
    }
}
