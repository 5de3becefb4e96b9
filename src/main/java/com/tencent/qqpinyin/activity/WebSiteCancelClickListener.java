/*
 * Cancels the website edit dialog. dirty is cleared first, so the reset button empties the input
 * fields the next time it opens the dialog.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

final class WebSiteCancelClickListener implements
        DialogInterface.OnClickListener {

    final WebSiteMgrActivity activity;

    WebSiteCancelClickListener(WebSiteMgrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dirty = false;
        WebSiteMgrActivity.dismissEditDialog(activity);
    }

}
