package com.tencent.qqpinyin.fragment;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.util.ContactsHolder;
import com.tencent.qqpinyin.widget.QAlertDialog;

/**
 * Builds the contact dictionary through the plugin on a thread of its own, then, on the screen's
 * thread, closes the wait dialog and shows how many names were added, or that the import failed.
 */
final class ContactsImport extends Handler implements Runnable {
    final DictManagerSettingFragment fragment;

    ContactsImport(DictManagerSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        sendMessage(obtainMessage(0, ContactsHolder.importContacts(fragment.context), 0));
    }

    @Override
    public final void handleMessage(Message message) {
        fragment.categoryManager.dismissDialog();
        String msg = fragment.context.getString(R.string.import_fail_message);
        if (message.arg1 > 0) {
            // The engine reads the new contact dictionary when it restarts.
            fragment.settingsManager.setNeedRestart(true);
            fragment.clearContactScreen.setEnabled(true);
            msg = fragment.context.getString(R.string.add_success_message) + message.arg1
                    + fragment.context.getString(R.string.tiao);
        }
        new QAlertDialog(fragment.context, fragment.context.getString(R.string.import_contact), msg, 1).show();
    }
}
