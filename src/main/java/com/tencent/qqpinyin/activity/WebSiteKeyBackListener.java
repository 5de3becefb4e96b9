/*
 * Dismisses the website edit dialog on the back key but returns false, so the dialog's own back
 * handling still runs. It fires for both the press and the release.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class WebSiteKeyBackListener implements DialogInterface.OnKeyListener {

    final WebSiteMgrActivity activity;

    WebSiteKeyBackListener(WebSiteMgrActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            WebSiteMgrActivity.dismissEditDialog(activity);
        }
        return false;
    }

}
