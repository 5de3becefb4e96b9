/*
 * Deletes one dictionary when its delete dialog is confirmed. It finds the PreferenceRefs whose
 * second preference key equals the stored key and deletes the file of the dictionary at the same
 * index in dictManager. On success it removes that group's four preferences from the manage
 * screen, drops the entry, then reloads, marks and commits the manager. A result dialog follows
 * either way; if no key matches, nothing happens.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.PreferenceRefs;
import com.tencent.qqpinyin.widget.QAlertDialog;

import java.io.File;

/**
 * 词库删除对话框事件监听器
 */
final class DictDeleteListener implements DialogInterface.OnClickListener{
    final DictManagerSettingActivity activity;
    final String key;

    DictDeleteListener(DictManagerSettingActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The index i is used in both dictPreferences and dictManager.getDict(i), so the two lists
        // must keep the same order and length.
        for(int i = 0; i < activity.dictPreferences.size(); i++){
            if(((PreferenceRefs)activity.dictPreferences.get(i)).secondPreference.getKey().equals(key)){
                // The category title is read before the preferences are removed; it is later
                // passed to loadDictFile.
                String dictName = ((String) ((PreferenceRefs)activity.dictPreferences.get(i)).prefCategory.getTitle());
                String fileName = activity.dictManager.getDict(i).fileName;
                boolean success = (new File(fileName)).delete();

                String result;
                if(success){
                    // All four preferences of the group are removed, so no row of the deleted
                    // dictionary stays on the screen.
                    activity.manageCategoryScreen.removePreference(((PreferenceRefs)activity.dictPreferences.get(i)).secondPreference);
                    activity.manageCategoryScreen.removePreference(((PreferenceRefs)activity.dictPreferences.get(i)).preference);
                    activity.manageCategoryScreen.removePreference(((PreferenceRefs)activity.dictPreferences.get(i)).checkBoxPref);
                    activity.manageCategoryScreen.removePreference(((PreferenceRefs)activity.dictPreferences.get(i)).prefCategory);

                    // The list entry is dropped only after the removals above, because they read
                    // the preferences through it.
                    activity.dictPreferences.remove(i);
                    activity.dictManager.loadDictFile(dictName);
                    activity.dictManager.markChanged();
                    activity.dictManager.commit();

                    result = activity.getString(R.string.delete_success_message);
                }else{
                    result = activity.getString(R.string.delete_fail_message);
                }

                new QAlertDialog(activity.context, activity.getString(R.string.del), result, 1).show();
                // The loop stops after the first match; removing index i shifts later entries, so
                // continuing would skip one.
                break;
            }
        }
    }
}
