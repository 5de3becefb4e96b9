/*
 * When the site name field gains focus while holding text, moves the cursor to the end; for "abc"
 * the selection becomes 3..3. An empty field is left alone.
 */
package com.tencent.qqpinyin.activity;

import android.text.TextUtils;
import android.view.View;

final class WebSiteNameFocusListener implements View.OnFocusChangeListener {

    final WebSiteMgrActivity activity;

    WebSiteNameFocusListener(WebSiteMgrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus
                && !TextUtils.isEmpty(activity.siteNameInput.getText()
                .toString())) {
            int len = activity.siteNameInput.getText()
                    .toString().length();
            activity.siteNameInput.setSelection(len, len);
        }
    }

}
