/*
 * Shows the result of a phone dictionary sync. Code 1 closes the progress dialog and reports two
 * numbers taken from the message. SyncPhoneDictTask fills arg1 with the entry count after the
 * merge and arg2 with the change. Codes 2, -1, -2 and -4 close the dialog and show one failure
 * alert, and -3 only closes it.
 */
package com.tencent.qqpinyin.fragment;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.widget.QAlertDialog;

final class SyncPhoneDictHandler extends Handler {
    final PersonalCenterSettingFragment fragment; // packaged fields
    final ProgressDialog dialog; // packaged fields

    SyncPhoneDictHandler(PersonalCenterSettingFragment personalcentersettingfragment, ProgressDialog progressdialog)
    {

        super();
        fragment = personalcentersettingfragment;
        dialog = progressdialog;
    }

    @Override
    public final void handleMessage(Message message)
    {
        if(message.what == 1)
        {
            dialog.cancel();
            int i;
            // A negative change is shown as 0. For example, arg1 = 120 and arg2 = -5 pass 120 and
            // 0 to the format string, in that order.
            if(message.arg2 < 0)
                i = 0;
            else
                i = message.arg2;
            String s = String.format(fragment.context.getString(R.string.sync_phonedict_result_success_str), new Object[] {
                    Integer.valueOf(message.arg1), Integer.valueOf(i)
            });
            QAlertDialog qalertdialog = new QAlertDialog(fragment.context, fragment.context.getString(R.string.dialog_phonedict_sync_title), s, 1);
            qalertdialog.show();
        } else
        {
            // Codes not listed here, such as 3, leave the dialog open and go only to the base
            // handler.
            if(message.what == 2)
            {
                dialog.cancel();
                QAlertDialog qalertdialog1 = new QAlertDialog(fragment.context, fragment.context.getString(R.string.sync_phonedict_result_fail), fragment.context.getString(R.string.sync_phonedict_result_fail_str), 1);
                qalertdialog1.show();
            } else
            if(message.what == -2)
            {
                dialog.cancel();
                QAlertDialog qalertdialog2 = new QAlertDialog(fragment.context, fragment.context.getString(R.string.sync_phonedict_result_fail), fragment.context.getString(R.string.sync_phonedict_result_fail_str), 1);
                qalertdialog2.show();
            } else
            if(message.what == -1)
            {
                dialog.cancel();
                QAlertDialog qalertdialog3 = new QAlertDialog(fragment.context, fragment.context.getString(R.string.sync_phonedict_result_fail), fragment.context.getString(R.string.sync_phonedict_result_fail_str), 1);
                qalertdialog3.show();
            } else
            if(message.what == -3)
                dialog.cancel();
            else
                if(message.what == -4)
                {
                    dialog.cancel();
                    QAlertDialog qalertdialog4 = new QAlertDialog(fragment.context, fragment.context.getString(R.string.sync_phonedict_result_fail), fragment.context.getString(R.string.sync_phonedict_result_fail_str), 1);
                    qalertdialog4.show();
                }
            super.handleMessage(message);
        }
    }
}
