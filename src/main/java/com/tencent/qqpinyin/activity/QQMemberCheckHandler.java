/*
 * Handler that acts on the result of a QQ member check. Code 1 opens ClipboardMgrActivity, codes 2
 * and 3 show an alert whose OK listener may finish the activity, and any other code can only
 * finish it. The finishWhenDone flag decides whether the activity closes once the result is
 * handled. After any code, the handler clears the activity's cloudTask and dismisses the loading
 * dialog.
 */
package com.tencent.qqpinyin.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.widget.QAlertDialog;

final class QQMemberCheckHandler extends Handler {
    final PersonalCenterSettingActivity activity;
    /**
     * When true, the activity is finished right after the launch on code 1 or on an unknown code,
     * and by the OK button on codes 2 and 3.
     */
    final boolean finishWhenDone;

    QQMemberCheckHandler(PersonalCenterSettingActivity activity, boolean finishWhenDone) {
        this.activity = activity;
        this.finishWhenDone = finishWhenDone;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Intent isVipIntent = new Intent(this.activity.context, ClipboardMgrActivity.class);
                this.activity.startActivity(isVipIntent);
                if (this.finishWhenDone) {
                    // finish() is called after startActivity, so the new screen opens and this
                    // activity closes.
                    this.activity.finish();
                    break;
                }
                break;
            case 2:
                QAlertDialog dialog = new QAlertDialog(this.activity.context, this.activity.getString(R.string.clipboard_check_qqmember_title_msg), this.activity.getString(R.string.clipboard_q_check_qqmember_no_msg), 1);
                dialog.setPositiveButton(this.activity.getString(R.string.clipboard_q_btn_ok_str), new QQMemberOkListener(this));
                dialog.show();
                break;
            case 3:
                QAlertDialog failDialog = new QAlertDialog(this.activity.context, this.activity.getString(R.string.clipboard_check_qqmember_title_msg), this.activity.getString(R.string.clipboard_q_check_qqmember_fail_msg), 1);
                failDialog.setPositiveButton(this.activity.getString(R.string.clipboard_q_btn_ok_str), new QQMemberFailOkListener(this));
                failDialog.show();
                break;
            default:
                if (this.finishWhenDone) {
                    this.activity.finish();
                    break;
                }
                break;
        }
        // With cloudTask cleared, CheckStopClickListener has nothing left to cancel once a result
        // has arrived.
        this.activity.cloudTask = null;
        this.activity.dismissLoadingDialog();
    }
}
