/*
 * On Back, cancels the owner's cloudThread and cloudFetchTask when present and dismisses only the
 * progress dialog it was built with, consuming the key; other keys return false and pass through.
 */
package com.tencent.qqpinyin.dialog;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogBackKeyListener implements DialogInterface.OnKeyListener {
    final ProgressDialog progressDialog;
    final InputController owner;
    DialogBackKeyListener(InputController owner, ProgressDialog progressDialog) {
        this.owner = owner;
        this.progressDialog = progressDialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialog,
            int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (owner.cloudThread != null) {
                owner.cloudThread.cancel();
            }
            if (owner.cloudFetchTask != null) {
                owner.cloudFetchTask.cancel();
            }
            // Unlike the clipboard listener, the owner's other dialogs are left open.
            progressDialog.dismiss();
            ret = true;
        }
        return ret;
    }
}
