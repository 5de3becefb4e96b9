/*
 * Positive-button handler for the picture dialog that passes the typed text, the controller's
 * account and its shared request to the controller's a(...).
 */
package com.tencent.qqpinyin.cloud;

import android.content.DialogInterface;
import android.widget.EditText;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final LoginController owner;
    final EditText textField;

    ConfirmClickListener(LoginController controller, EditText editText) {
        owner = controller;
        textField = editText;
    }

    /**
     * The text is read at click time and encoded in the platform default charset.
     */
    public final void onClick(DialogInterface dialog, int which) {
        owner.a(owner.account,
                textField.getText().toString().getBytes(), owner.loginRequest);
    }
}
