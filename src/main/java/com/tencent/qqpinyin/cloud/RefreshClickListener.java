/*
 * Click handler for the dialog's refresh text; it calls the controller's a(...) with the stored
 * account and 0.
 */
package com.tencent.qqpinyin.cloud;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    final LoginController owner;

    RefreshClickListener(LoginController controller) {
        owner = controller;
    }

    public final void onClick(View view) {
        owner.a(owner.account, 0);
    }

}
