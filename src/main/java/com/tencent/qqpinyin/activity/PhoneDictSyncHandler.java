/*
 * Handler that ends a phone dictionary sync: each result code it knows closes the progress dialog
 * first. what 1 is success and shows the two counts from arg1 and arg2; 2, -1, -2 and -4 show the
 * same failure dialog; -3 only closes the progress dialog.
 */
package com.tencent.qqpinyin.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.widget.QAlertDialog;

final class PhoneDictSyncHandler extends Handler {
    final PersonalCenterSettingActivity activity;
    final ProgressDialog progressDialog;

    PhoneDictSyncHandler(PersonalCenterSettingActivity activity, ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    public void handleMessage(Message msg) {
        if(msg.what == 1){
            progressDialog.cancel();
            // arg1 and arg2 fill the two placeholders of the success string, in that order.
            int countTemp = msg.arg1;
            int syncResult = msg.arg2;
            // A negative second count is shown as 0; for example arg2 of -5 displays as 0.
            if (syncResult < 0) {
                syncResult = 0;
            }
            String msgTips = String.format(activity.context.getString(
                    R.string.sync_phonedict_result_success_str), countTemp,
                    syncResult);
           new QAlertDialog(activity.context, activity.context.getString(R.string.dialog_phonedict_sync_title),msgTips,1).show(); 
        } else {
        if(msg.what == 2){
            progressDialog.cancel();
            new QAlertDialog(activity.context, activity.context.getString(R.string.sync_phonedict_result_fail),
                    activity.context.getString(R.string.sync_phonedict_result_fail_str),1).show(); 
        } else if (msg.what == -2){
        		progressDialog.cancel();
        		new QAlertDialog(activity.context, activity.context.getString(R.string.sync_phonedict_result_fail),
                        activity.context.getString(R.string.sync_phonedict_result_fail_str),1).show(); 
        } else if (msg.what == -1){
        		progressDialog.cancel();
        		new QAlertDialog(activity.context, activity.context.getString(R.string.sync_phonedict_result_fail),
                        activity.context.getString(R.string.sync_phonedict_result_fail_str),1).show(); 
        } 
        else if(msg.what == -3){
            progressDialog.cancel();
        } 
        else if(msg.what == -4){
            progressDialog.cancel();
            new QAlertDialog(activity.context, activity.context.getString(R.string.sync_phonedict_result_fail),
                    activity.context.getString(R.string.sync_phonedict_result_fail_str),1).show(); 
        } 
        // Reached only for codes other than 1; a what outside the listed values does nothing but
        // reach this call.
        super.handleMessage(msg);
        }
    }
}
