/*
 * Handles the Back key on a clipboard dialog: it cancels the owner's cloudThread and cloudSyncTask
 * if either is set, closes the clipboard dialogs and consumes the key. Other keys return false so
 * the dialog handles them as usual.
 */
package com.tencent.qqpinyin.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class CancelBackKeyListener implements DialogInterface.OnKeyListener {
    final InputController owner;
    CancelBackKeyListener(InputController owner) {
        this.owner = owner;
    }
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode,
            KeyEvent event) {
        // onKey receives both the down and the up event of a press, so these steps can run twice
        // for one Back press.
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (owner.cloudThread != null) {
                owner.cloudThread.cancel();
            }
            if (owner.cloudSyncTask != null) {
                owner.cloudSyncTask.cancel();
            }
            owner.dismissClipboardDialogs();
            ret = true;
        }
        return ret;
    }

}
