/*
 * A dialog button handler whose click changes nothing; it only keeps a reference to the activity.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

final class WebSiteNoopClickListener implements DialogInterface.OnClickListener {
    final WebSiteMgrActivity activity;

    WebSiteNoopClickListener(WebSiteMgrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
