/*
 * Negative-button handler for the picture dialog; it dismisses whatever dialog the controller's
 * dialog field holds when clicked.
 */
package com.tencent.qqpinyin.cloud;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final LoginController owner;

    CancelClickListener(LoginController controller) {
        owner = controller;
    }

    public final void onClick(DialogInterface dialog, int more) {
        owner.dialog.dismiss();
    }

}
