/*
 * When the site URL field gains focus while holding text, moves the cursor to the end; for "abc"
 * the selection becomes 3..3. An empty field is left alone.
 */
package com.tencent.qqpinyin.activity;

import android.text.TextUtils;
import android.view.View;

final class WebSiteUrlFocusListener implements View.OnFocusChangeListener {

    final WebSiteMgrActivity activity;

    WebSiteUrlFocusListener(WebSiteMgrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus
                && !TextUtils.isEmpty(activity.siteUrlInput.getText()
                .toString())) {
            int len = activity.siteUrlInput.getText()
                    .toString().length();
            activity.siteUrlInput.setSelection(len, len);
        }

    }

}
