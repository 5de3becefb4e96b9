/*
 * Handles the cancel button of the delete prompt; the click changes no state in the activity.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

final class WebSiteDeleteCancelListener implements DialogInterface.OnClickListener {

    final WebSiteMgrActivity activity;

    WebSiteDeleteCancelListener(
            WebSiteMgrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
