/*
 * Handles confirmation of a phrase delete. It deletes the phrase picked by the long-press
 * listener, shows a success or failure tip, refreshes the count, and clears both selection fields.
 * Nothing happens when no preference is selected.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

import com.tencent.qqpinyin.pad.R;

/**
 * 删除个性短语对话框确认事件监听器
 */
final class PhraseDeleteListener implements DialogInterface.OnClickListener {
    final CustomPhraseMgrActivity activity;

    PhraseDeleteListener(CustomPhraseMgrActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (activity.currentPreference != null) {
            boolean delSuccess = CustomPhraseMgrActivity.deleteCurrentPhrase(activity);
            if(delSuccess) {
                CustomPhraseMgrActivity.showTip(activity, activity.getString(R.string.customphrase_tip_del_success));
            } else {
                CustomPhraseMgrActivity.showTip(activity, activity.getString(R.string.customphrase_tip_del_fail));
            }
            activity.updateCount();
            // Both fields are cleared after either outcome, so a later save does not treat the old
            // selection as an edit.
            activity.currentPreference = null;
            activity.editingPhrase = null;
        }
    }
}
