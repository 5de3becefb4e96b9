/*
 * Deletes one downloaded dictionary once the user confirms. It walks the fragment's dictItems to
 * find the entry whose secondPreference has the key given at construction, then deletes that
 * dictionary's file. On success it removes the entry's four preferences from the management screen
 * and from dictItems, then updates the settings manager. One alert reports success or failure; if
 * no key matches, nothing is shown or changed.
 */
package com.tencent.qqpinyin.fragment;

import android.content.DialogInterface;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.PreferenceRefs;
import com.tencent.qqpinyin.widget.QAlertDialog;

import java.io.File;

final class DeleteDictListener implements android.content.DialogInterface.OnClickListener {
    final DictManagerSettingFragment fragment; // packaged fields
    /**
     * Key of the secondPreference that identifies the entry this dialog was opened for.
     */
    final String dictKey; // packaged fields

    DeleteDictListener(DictManagerSettingFragment dictmanagersettingfragment, String s)
    {
        fragment = dictmanagersettingfragment;
        dictKey = s;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        int j = 0;
        // The loop stops at the first match because of the break after the alert, so at most one
        // entry is deleted per click.
        while(j < fragment.dictItems.size())
        {
            if(!((PreferenceRefs) fragment.dictItems.get(j)).secondPreference.getKey().equals(dictKey))
            {
                j++;
                continue;
            }
            String s;
            String s1;
            QAlertDialog qalertdialog;
            s = (String)((PreferenceRefs) fragment.dictItems.get(j)).prefCategory.getTitle();
            // The file name is looked up by the same index j, so position j in dictItems must be
            // the same dictionary as position j in the settings manager's dict list.
            s1 = fragment.settingsManager.getDict(j).fileName;
            if(new File(s1).delete())
            {
                fragment.manageCategoryScreen.removePreference(((PreferenceRefs) fragment.dictItems.get(j)).secondPreference);
                fragment.manageCategoryScreen.removePreference(((PreferenceRefs) fragment.dictItems.get(j)).preference);
                fragment.manageCategoryScreen.removePreference(((PreferenceRefs) fragment.dictItems.get(j)).checkBoxPref);
                fragment.manageCategoryScreen.removePreference(((PreferenceRefs) fragment.dictItems.get(j)).prefCategory);
                // The entry is removed only after its four preferences, which are read from this
                // index, have been taken off the screen.
                fragment.dictItems.remove(j);
                // Passes the category title that was captured before the entry was removed.
                fragment.settingsManager.loadDictFile(s);
                fragment.settingsManager.setNeedRestart(true);
                fragment.settingsManager.markChanged();
                s1 = fragment.getString(R.string.delete_success_message);
            } else
            {
                s1 = fragment.getString(R.string.delete_fail_message);
            }
            qalertdialog = new QAlertDialog(fragment.context, fragment.getString(R.string.del), s1, 1);
            qalertdialog.show();
            break;
        }
    }
}
