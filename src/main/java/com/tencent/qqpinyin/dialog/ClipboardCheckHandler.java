/*
 * Receives the result of a clipboard check and acts on message what: 1 starts a ClipboardSyncTask
 * on a new thread that fetches recent items and reports to replyHandler, 2 and 3 show a toast and
 * close the clipboard dialogs, and other codes are ignored. The owner's cloudThread reference is
 * cleared afterwards in every case.
 */
package com.tencent.qqpinyin.dialog;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.task.ClipboardSyncTask;

final class ClipboardCheckHandler extends Handler {
    final Handler replyHandler;
    final InputController owner;

    ClipboardCheckHandler(InputController owner, Handler replyHandler) {
        this.owner = owner;
        this.replyHandler = replyHandler;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            // Stored on the owner so the Back-key listener can cancel the fetch while it runs.
            owner.cloudSyncTask = new ClipboardSyncTask(
                    owner.textCommitter.getInputMethodService(), replyHandler)
                    .fetchRecent();
            (new Thread(owner.cloudSyncTask)).start();
            break;
        case 2:
            InputController.showToast(owner, owner.textCommitter.getInputMethodService().getString(
                    R.string.clipboard_q_check_qqmember_no_msg));
            owner.dismissClipboardDialogs();
            break;
        case 3:
            InputController.showToast(owner, owner.textCommitter.getInputMethodService().getString(
                    R.string.clipboard_q_check_qqmember_fail_msg));
            owner.dismissClipboardDialogs();
            break;
        default:
            break;
        }
        // Cleared for every message code, so a later Back press no longer cancels the check
        // thread.
        owner.cloudThread = null;
        super.handleMessage(msg);
    }
}
