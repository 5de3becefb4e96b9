/*
 * Shows the outcome of a user dictionary restore posted by UserDictRestoreWaiter. Code 1 gives the
 * success text and re-enables the fragment's user dictionary screens, and any other code gives the
 * failure text. The progress dialog is cancelled first in both cases.
 */
package com.tencent.qqpinyin.settings;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.fragment.DictManagerSettingFragment;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.widget.QAlertDialog;

final class UserDictRestoreHandler extends Handler {
    final DictManagerSettingFragment fragment;
    final DictUpdateController owner;

    UserDictRestoreHandler(DictUpdateController updateController, DictManagerSettingFragment controller) {
        super();
        this.owner = updateController;
        fragment = controller;
    }

    public final void handleMessage(Message message) {
        owner.progressDialog.cancel();
        String msg = "";
        if (message.what == 1)
            msg = owner.context.getString(R.string.import_user_dict_success_message);
        else
            msg = owner.context.getString(R.string.add_fail_message);

        QAlertDialog dialog = new QAlertDialog(owner.context,
                owner.context.getString(R.string.add_user_dic),
                msg, 1);
        dialog.show();
        // Screens are enabled only after a successful import.
        if (message.what == 1)
            fragment.enableUserDictScreens();
        super.handleMessage(message);
    }
}
