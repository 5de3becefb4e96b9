/*
 * Keyboard-set chooser handler: it stores the dialog's checked items in selectedFlags, packs them
 * into an int, and either rejects an empty choice with an alert or saves the set and refreshes
 * shuangpin availability.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.util.BitFlagUtils;
import com.tencent.qqpinyin.widget.QAlertDialog;

final class KeyboardSetSelectListener implements DialogInterface.OnClickListener {
    final InputSettingActivity activity;
    final QAlertDialog dialog;

    KeyboardSetSelectListener(InputSettingActivity activity, QAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        activity.selectedFlags = dialog.GetMultiChoise();
        int keyboardSet = BitFlagUtils.packSmallFlags(activity.selectedFlags);
        // A packed value of 0 means no keyboard was checked; the saved setting is kept, though
        // selectedFlags has already been overwritten.
        if (keyboardSet == 0) {
            new QAlertDialog(activity.context,
                    activity.getString(R.string.alert),
                    activity.getString(R.string.keyboard_set_select_error), 1).show();
        } else {
            activity.settings.setKeyboardSet(keyboardSet);
            activity.updateShuangpinEnabled();
        }
    }
}
