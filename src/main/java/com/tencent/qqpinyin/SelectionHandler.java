/*
 * Acts on the result that arrives before a selection is copied to the cloud. Message 1 starts a
 * ClipboardSyncTask for the selected text on a new thread. It stores that task as the activity's
 * dataStore so the dismiss and back-key listeners can cancel it. Messages 2 and 3 show their own
 * toast and finish; any other message just finishes the activity.
 */
package com.tencent.qqpinyin;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.task.ClipboardSyncTask;

final class SelectionHandler extends Handler {
    final SettingsActivity activity;
    final String selection;

    SelectionHandler(SettingsActivity settingsActivity, String selection) {
        this.activity = settingsActivity;
        this.selection = selection;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (this.selection != null) {
                    this.activity.dataStore = new ClipboardSyncTask(this.activity, this.activity.settingsHandler).fetchMany(new String[]{this.selection});
                    new Thread(this.activity.dataStore).start();
                    break;
                }
                // With no selection there is nothing to copy, so the user is told and the activity
                // closes.
                Toast.makeText(this.activity, this.activity.getString(R.string.clipboard_q_copytocloud_noselection_msg), 1).show();
                this.activity.finish();
                break;
            case 2:
                Toast.makeText(this.activity, this.activity.getString(R.string.clipboard_q_check_qqmember_no_msg), 1).show();
                this.activity.finish();
                break;
            case 3:
                Toast.makeText(this.activity, this.activity.getString(R.string.clipboard_q_check_qqmember_fail_msg), 1).show();
                this.activity.finish();
                break;
            default:
                this.activity.finish();
                break;
        }
        // cloudTask is cleared for every message, so later cancel calls from the listeners skip
        // it.
        this.activity.cloudTask = null;
        super.handleMessage(msg);
    }
}
