/*
 * Clears the user dictionary through the fragment's userDictExporter when the dialog is confirmed,
 * and reports the result. On success it marks that a restart is needed and disables both the clear
 * and the export preferences, because the dictionary they act on has just been emptied.
 */
package com.tencent.qqpinyin.fragment;

import android.content.DialogInterface;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.widget.QAlertDialog;

final class ClearUserDictListener implements android.content.DialogInterface.OnClickListener {
    final DictManagerSettingFragment fragment; // packaged fields

    ClearUserDictListener(DictManagerSettingFragment dictmanagersettingfragment)
    {
        fragment = dictmanagersettingfragment;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        String s;
        QAlertDialog qalertdialog;
        boolean flag = fragment.userDictExporter.clearUserDict();
        if(flag)
        {
            fragment.settingsManager.setNeedRestart(true);
            fragment.clearUserScreen.setEnabled(false);
            fragment.exportUserScreen.setEnabled(false);
        }
        // A false result from clearUserDict is reported with the file-not-exist text, not with a
        // generic failure message.
        if(flag)
            s = fragment.context.getString(R.string.clear_user_dict_success_message);
        else
            s = fragment.context.getString(R.string.lib_file_not_exist_message);
        qalertdialog = new QAlertDialog(fragment.context, fragment.context.getString(R.string.clear_user_dic), s, 1);
        qalertdialog.show();
    }
}
