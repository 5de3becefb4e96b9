/*
 * Handles confirmation of clearing the contact dictionary. It deletes the file whose path comes
 * from the contact_lib_file string resource, then reports the outcome in an alert dialog. Only a
 * successful delete marks the settings as needing a restart and disables the clear-contact
 * preference.
 */
package com.tencent.qqpinyin.fragment;

import android.content.DialogInterface;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.widget.QAlertDialog;

import java.io.File;

final class ClearContactDictListener implements android.content.DialogInterface.OnClickListener {
    final DictManagerSettingFragment fragment; // packaged fields

    ClearContactDictListener(DictManagerSettingFragment dictmanagersettingfragment)
    {
        fragment = dictmanagersettingfragment;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {

        byte byte1;
        String s;
        QAlertDialog qalertdialog;
        File file = new File(fragment.context.getString(R.string.contact_lib_file));
        // 1: deleted, 0: delete failed, -1: file missing
        if(file.exists())
            if(file.delete())
                byte1 = 1;
            else
                byte1 = 0;
        else
            byte1 = -1;
        // The restart flag and the disabling happen only for code 1, so a failed delete or an
        // absent file leaves the preference usable.
        if(byte1 == 1)
        {
            fragment.settingsManager.setNeedRestart(true);
            fragment.clearContactScreen.setEnabled(false);
        }
        // The message comes from the same code; for example, -1 selects the file-not-exist text.
        if(byte1 == 1)
            s = fragment.getString(R.string.clear_contact_dict_success_message);
        else
        if(byte1 == 0)
            s = fragment.getString(R.string.clear_fail_message);
        else
            s = fragment.getString(R.string.lib_file_not_exist_message);
        qalertdialog = new QAlertDialog(fragment.context, fragment.getString(R.string.clear_title), s, 1);
        qalertdialog.show();
    }
}
