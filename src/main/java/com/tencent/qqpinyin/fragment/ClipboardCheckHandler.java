/*
 * Turns the result code of a clipboard check into UI. Code 1 opens ClipboardMgrActivity. Codes 2
 * and 3 show an alert whose OK button is handled by ClipboardPositiveListener or
 * ClipboardFailListener. Any other code goes straight to cleanup. The closeOnFinish flag, which
 * those two listeners also read, decides whether the fragment's settings tab is opened afterwards.
 * Every message ends by clearing the fragment's cloudSyncTask and dismissing its progress dialog.
 */
package com.tencent.qqpinyin.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.activity.ClipboardMgrActivity;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.widget.QAlertDialog;

final class ClipboardCheckHandler extends Handler {
    final PersonalCenterSettingFragment fragment; // packaged fields
    /**
     * When true, the settings tab is opened: immediately for code 1 and for unknown codes, or when
     * OK is pressed for codes 2 and 3.
     */
    final boolean closeOnFinish; // packaged fields

    ClipboardCheckHandler(PersonalCenterSettingFragment personalcentersettingfragment, boolean flag)
    {
        fragment = personalcentersettingfragment;
        closeOnFinish = flag;
    }

    @Override
    public final void handleMessage(Message message)
    {
        QAlertDialog qalertdialog;
        QAlertDialog qalertdialog1;
        switch(message.what){
            case 1: {
                Intent intent = new Intent(fragment.context, ClipboardMgrActivity.class);
                fragment.startActivity(intent);
                if(closeOnFinish){

                    fragment.openSettingsTab();
                }
                break;
            }
            case 2:{
                qalertdialog = new QAlertDialog(fragment.context,fragment.getString(R.string.clipboard_check_qqmember_title_msg), fragment.getString(R.string.clipboard_q_check_qqmember_no_msg), 1);
                qalertdialog.setPositiveButton(fragment.getString(R.string.clipboard_q_btn_ok_str), new ClipboardPositiveListener(this));
                qalertdialog.show();
                break;
            }
            case 3:{
                qalertdialog1 = new QAlertDialog(fragment.context,fragment.getString(R.string.clipboard_check_qqmember_title_msg), fragment.getString(R.string.clipboard_q_check_qqmember_fail_msg), 1);
                qalertdialog1.setPositiveButton(fragment.getString(R.string.clipboard_q_btn_ok_str), new ClipboardFailListener(this));
                qalertdialog1.show();
                break;
            }
            default:{

                if(closeOnFinish){
                    fragment.openSettingsTab();
                }
            }
        }

        // Reached after every case, so for codes 2 and 3 the task reference and the progress
        // dialog are released while the alert is still waiting for the user.
        fragment.cloudSyncTask = null;
        fragment.dismissProgressDialog();
    }
}
