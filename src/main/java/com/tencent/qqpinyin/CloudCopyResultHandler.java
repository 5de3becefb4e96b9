/*
 * Receives the outcome of copying clipboard text to the cloud, reports it with a long toast, then
 * tears the copy down. For message 0 the Bundle in obj decides: success needs option 100 and a
 * non-empty SID array. Any other message except 4096 counts as a failure. Whatever the message, it
 * drops the activity's dataStore, closes the progress dialog and finishes the activity.
 */
package com.tencent.qqpinyin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tencent.qqpinyin.pad.R;

final class CloudCopyResultHandler extends Handler {
    final SettingsActivity activity;

    CloudCopyResultHandler(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    public final void handleMessage(Message msg) {
        String[] strArr;
        switch (msg.what) {
            case 0:
                // For message 0, msg.obj must be a Bundle, or the cast throws before any cleanup
                // runs.
                Bundle bundle = (Bundle) msg.obj;
                if (bundle.getInt("option") != 100) {
                    Toast.makeText(this.activity, this.activity.getString(R.string.clipboard_q_copytocloud_fail_msg), 1).show();
                    break;
                }
                strArr = bundle.getStringArray("SID");
                if (strArr != null && strArr.length > 0) {
                    Toast.makeText(this.activity, this.activity.getString(R.string.clipboard_q_copytocloud_success_msg), 1).show();
                    break;
                } else {
                    Toast.makeText(this.activity, this.activity.getString(R.string.clipboard_q_copytocloud_fail_msg), 1).show();
                    break;
                }
            case 4096:
                break;
            default:
                Toast.makeText(this.activity, this.activity.getString(R.string.clipboard_q_copytocloud_fail_msg), 1).show();
                break;
        }
        this.activity.dataStore = null;
        this.activity.dismissCopyProgress();
        this.activity.finish();
    }
}
