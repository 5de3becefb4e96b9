/*
 * Clears the contact library when its dialog is confirmed. It deletes the file whose path comes
 * from a string resource; on success it marks the dictionary manager changed and disables the
 * clear entry. It then shows a result dialog for every outcome, including a missing file.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.widget.QAlertDialog;

import java.io.File;

final class ContactLibClearListener implements DialogInterface.OnClickListener {
    final DictManagerSettingActivity activity;

    ContactLibClearListener(DictManagerSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        boolean successFlag = false;
        // The result has three states: -1 means the file did not exist, 0 means the delete failed,
        // and 1 means it succeeded. The message chosen below depends on these three values.
        int result = -1;
        File contactLibraryFile = new File(activity.context.getString(R.string.contact_lib_file));
        if (contactLibraryFile.exists()) {
            successFlag = contactLibraryFile.delete();
            if (successFlag) {
                result = 1;
            } else {
                result = 0;
            }
        }

        // Only a real deletion disables the clear entry, so a missing file or a failed delete
        // leaves it enabled.
        if (result == 1){
            activity.dictManager.markChanged();
            activity.clearContactScreen.setEnabled(false);
        }

        String clearResultMessage = "";
        if(result == 1) {
            clearResultMessage = activity.getString(R.string.clear_contact_dict_success_message);
        } else if (result == 0) {
            clearResultMessage = activity.getString(R.string.clear_fail_message);
        } else {
            clearResultMessage = activity.getString(R.string.lib_file_not_exist_message);
        }

        new QAlertDialog(activity.context, activity.getString(R.string.clear_title),
                clearResultMessage, 1).show();
    }
}
