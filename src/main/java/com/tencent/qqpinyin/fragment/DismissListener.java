/*
 * Dialog click handler that cancels the fragment's cloudSyncTask if there is one; because of the
 * null check, a click after the task has been cleared does nothing.
 */
package com.tencent.qqpinyin.fragment;

import android.content.DialogInterface;

final class DismissListener implements android.content.DialogInterface.OnClickListener {
    final PersonalCenterSettingFragment fragment; // packaged fields

    DismissListener(PersonalCenterSettingFragment personalcentersettingfragment)
    {
        fragment = personalcentersettingfragment;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        if(fragment.cloudSyncTask != null)
            fragment.cloudSyncTask.cancel();
    }
}
