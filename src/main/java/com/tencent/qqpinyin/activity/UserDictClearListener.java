/*
 * Clears the user dictionary through the activity's exporter when the dialog is confirmed. On
 * success it marks the dictionary manager changed and disables both the clear and export entries.
 * It then shows a dialog with either the success message or the file-not-exist message, so any
 * false result from clearUserDict is reported as a missing file.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.widget.QAlertDialog;

final class UserDictClearListener implements DialogInterface.OnClickListener {
    final DictManagerSettingActivity activity;

    UserDictClearListener(DictManagerSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        boolean success = activity.userDictExporter.clearUserDict();

        if(success) {
            activity.dictManager.markChanged();
            activity.clearUserDictScreen.setEnabled(false);
            // Export is disabled along with clear once the user dictionary has been emptied.
            activity.exportUserDictScreen.setEnabled(false);
        }
        String clearResultMessage = success ? activity.context.
                getString(R.string.clear_user_dict_success_message) :
                    activity.context.getString(R.string.lib_file_not_exist_message);
            new QAlertDialog(activity.context, activity.context.getString(R.string.clear_user_dic),
                    clearResultMessage, 1).show();
    }
}
