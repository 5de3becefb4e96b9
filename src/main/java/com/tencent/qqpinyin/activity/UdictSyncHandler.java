/*
 * Handler for sync results shown in the activity's pcDictProgressDialog. Code 10009 moves the
 * progress bar to arg1, and every other code closes the dialog, most of them with an alert. No
 * message is passed on to super.
 */
package com.tencent.qqpinyin.activity;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.widget.QAlertDialog;

final class UdictSyncHandler extends Handler {
    final PersonalCenterSettingActivity activity;

    UdictSyncHandler(PersonalCenterSettingActivity activity) {
        this.activity = activity;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 10000:
            case 10014:
                this.activity.pcDictProgressDialog.cancel();
                // arg1 fills the placeholder in the success string, e.g. arg1 = 250 puts 250 into
                // the message.
                new QAlertDialog(this.activity.context, this.activity.context.getString(R.string.pcudict_download_activity_name), String.format(this.activity.context.getString(R.string.pc_udict_sync_success), Integer.valueOf(msg.arg1)), 1).show();
                return;
            case 10001:
            case 10005:
                this.activity.pcDictProgressDialog.cancel();
                new QAlertDialog(this.activity.context, this.activity.context.getString(R.string.alert), this.activity.context.getString(R.string.no_udict_file_error), 1).show();
                return;
            case 10002:
            case 10003:
            case 10004:
            case 10007:
            case 10008:
            case 10010:
            case 10011:
            case 10013:
            // The listed codes share the default branch, so any code not named elsewhere is also
            // reported as a download error.
            default:
                this.activity.pcDictProgressDialog.cancel();
                new QAlertDialog(this.activity.context, this.activity.context.getString(R.string.alert), this.activity.context.getString(R.string.download_udict_file_error), 1).show();
                return;
            case 10006:
                this.activity.pcDictProgressDialog.cancel();
                new QAlertDialog(this.activity.context, this.activity.context.getString(R.string.pcudict_download_activity_name), this.activity.context.getString(R.string.no_new_udict_error), 1).show();
                return;
            case 10009:
                this.activity.pcDictProgressDialog.setProgress(msg.arg1);
                return;
            // 10012 closes the dialog without an alert.
            case 10012:
                this.activity.pcDictProgressDialog.cancel();
                return;
        }
    }
}
