/*
 * Turns the messages of a user data restore into UI. Code 1 closes the progress dialog and logs
 * the time elapsed since startTime. It then moves the downloaded .tmp copy over the settings file,
 * reloads the configuration and shows a success alert. Codes 2, -1 and -2 show the same download
 * error alert, -4 shows a no-file alert, and -3 only closes the dialog. Code 3 carries a progress
 * fraction and updates the dialog without closing it.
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

import java.io.File;

final class ResumeUserDataHandler extends Handler {
    final PersonalCenterSettingFragment fragment; // packaged fields
    final ProgressDialog dialog; // packaged fields
    /**
     * Value of System.currentTimeMillis when the restore began; it is used only for the TimeTest
     * log line written on code 1.
     */
    final long startTime; // packaged fields

    ResumeUserDataHandler(PersonalCenterSettingFragment personalcentersettingfragment, ProgressDialog progressdialog, long l)
    {

        super();
        fragment = personalcentersettingfragment;
        dialog = progressdialog;
        startTime = l;
    }

    @Override
    public final void handleMessage(Message message)
    {
        // Codes are tested in turn; a code that none of the branches lists, such as 0, changes
        // nothing here and only reaches the base handler.
        if(message.what == 1)
        {
            dialog.cancel();
            Context context = fragment.context;
            Logger.getInstance().writeLog("TimeTest", (new StringBuilder("resumeUserData:")).append(System.currentTimeMillis() - startTime).toString());
            // The skin id is read before the .tmp file is renamed over the settings file and the
            // configuration is reloaded, and it is written back afterwards, so the restored file
            // does not change the current skin.
            long l = ConfigSettings.getInstance().getSkinId();
            (new File((new StringBuilder()).append(fragment.context.getString(R.string.user_setting_file_name)).append(".tmp").toString())).renameTo(new File(fragment.context.getString(R.string.user_setting_file_name)));
            Context context1 = fragment.context;
            ConfigSettings.getDefault().reloadConfig();
            Context context2 = fragment.context;
            ConfigSettings.getDefault().setSkinIdAndMark(l);
            Context context3 = fragment.context;
            // Records the time of this successful restore with MiscUtils.getCurrentTimestamp;
            // UploadUserDataHandler writes the same setting after a backup.
            ConfigSettings.getDefault().setLastPersonalDataDownloadTime(MiscUtils.getCurrentTimestamp());
            QAlertDialog qalertdialog = new QAlertDialog(fragment.context, fragment.context.getString(R.string.download_config_succ_title), fragment.context.getString(R.string.download_config_succ_msg), 1);
            qalertdialog.show();
        } else
        if(message.what == 2)
        {
            dialog.cancel();
            QAlertDialog qalertdialog1 = new QAlertDialog(fragment.context, fragment.context.getString(R.string.download_error_title), fragment.context.getString(R.string.download_error_message), 1);
            qalertdialog1.show();
        } else
        if(message.what == -2)
        {
            dialog.cancel();
            QAlertDialog qalertdialog2 = new QAlertDialog(fragment.context, fragment.context.getString(R.string.download_error_title), fragment.context.getString(R.string.download_error_message), 1);
            qalertdialog2.show();
        } else
        if(message.what == -1)
        {
            dialog.cancel();
            QAlertDialog qalertdialog3 = new QAlertDialog(fragment.context, fragment.context.getString(R.string.download_error_title), fragment.context.getString(R.string.download_error_message), 1);
            qalertdialog3.show();
        } else
        if(message.what == -3)
            dialog.cancel();
        else
            if(message.what == -4)
            {
                dialog.cancel();
                QAlertDialog qalertdialog4 = new QAlertDialog(fragment.context, fragment.context.getString(R.string.download_error_title), fragment.context.getString(R.string.download_error_message_no_file), 1);
                qalertdialog4.show();
            } else
                if(message.what == 3)
                {
                    // finishPercent is multiplied by 100 and truncated by the int cast: 0.375
                    // gives 37.5 and then 37. A missing key reads as 0.0.
                    double d = message.getData().getDouble("finishPercent");
                    dialog.setProgress((int)(d * 100D));
                }
        super.handleMessage(message);
    }
}
