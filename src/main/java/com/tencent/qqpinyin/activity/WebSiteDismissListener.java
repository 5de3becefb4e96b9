/*
 * When the dialog is dismissed, drops the clicked preference and the editing item, so the next
 * save is handled as a new addition rather than an edit.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

final class WebSiteDismissListener implements DialogInterface.OnDismissListener {

    final WebSiteMgrActivity activity;

    WebSiteDismissListener(WebSiteMgrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.clickedPreference = null;
        activity.editingItem = null;
    }

}
