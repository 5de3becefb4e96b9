/*
 * Takes the word typed into the input alert dialog and passes it to the activity's addWord, then
 * refreshes the list so the new entry shows.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

import com.tencent.qqpinyin.widget.QAlertDialog;

/**
 * 用户词库的词条添加确认监听
 * */
final class UserDictInputConfirmListener implements DialogInterface.OnClickListener {

    final UserDictListActivity activity;

    final QAlertDialog dialog;

    UserDictInputConfirmListener(UserDictListActivity activity, QAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogx, int whichx) {
        // The text comes from the stored dialog, not from the DialogInterface argument.
        String phrase = dialog.GetInputText();
        UserDictListActivity.isAvailable();
        activity.addWord(phrase);
        activity.refreshList();
    }
}
