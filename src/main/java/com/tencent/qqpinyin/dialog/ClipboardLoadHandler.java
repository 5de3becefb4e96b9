/*
 * Fills the clipboard dialog once the sync task reports back. what 0 carries a Bundle whose "SID"
 * array lists keys; each key's string goes into ids and clipboardItems, then the wait layout is
 * hidden and the positive button enabled. 4096 closes the dialogs without a message, and any other
 * code shows a loading-error toast first. If the view, adapter or item list is null, the message
 * is not read and the dialogs are closed.
 */
package com.tencent.qqpinyin.dialog;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.qqpinyin.pad.R;

final class ClipboardLoadHandler extends Handler {
    final String[] ids;
    final InputController owner;
    ClipboardLoadHandler(InputController owner, String[] ids) {
        this.owner = owner;
        this.ids = ids;
    }

    @Override
    public final void handleMessage(Message msg) {
        if(owner.clipboardView == null || owner.clipboardAdapter == null || owner.clipboardItems == null) {
            owner.dismissClipboardDialogs();
            owner.cloudSyncTask = null;
            super.handleMessage(msg);
        } else {
            switch (msg.what) {
            case 0:
                Bundle bundle = (Bundle)msg.obj;
                String[] sids = bundle.getStringArray("SID");
                // ids must hold at least sids.length entries, or the loop throws
                // ArrayIndexOutOfBoundsException; a key with no string value throws
                // NullPointerException at toString().
                if (sids != null && sids.length > 0) {
                    for( int i = 0; i < sids.length; i++) {
                        ids[i] = bundle.getString(sids[i]);
                        owner.clipboardItems.add(ids[i].toString());
                    }
                } else {
                    (owner.clipboardView.findViewById(R.id.textview_null_content))
                        .setVisibility(View.VISIBLE);
                }
                // Runs for filled and empty results alike: the wait layout is hidden and the
                // positive button enabled.
                View v = owner.clipboardView.findViewById(R.id.waitlayout);
                owner.clipboardAdapter.notifyDataSetChanged();
                v.setVisibility(View.INVISIBLE);
                (owner.clipboardDialog.getButton(AlertDialog.BUTTON_POSITIVE)).setEnabled(true);
                break;
            case 4096:
                owner.dismissClipboardDialogs();
                break;
            default:
                InputController.showToast(owner, owner.textCommitter.getInputMethodService().getString(
                        R.string.clipboard_q_loading_error_msg));
                owner.dismissClipboardDialogs();
                break;
            }
            // Cleared on every path, so the Back-key listener no longer cancels a finished task.
            owner.cloudSyncTask = null;
            super.handleMessage(msg);
        }
    }

}
