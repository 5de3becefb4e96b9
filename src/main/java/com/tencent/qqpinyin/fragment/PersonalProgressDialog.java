/*
 * Progress dialog whose onKeyDown handles the Back key by cancelling the fragment's cloudSyncTask,
 * if one is set.
 */
package com.tencent.qqpinyin.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

final class PersonalProgressDialog extends ProgressDialog {
    final PersonalCenterSettingFragment fragment; // packaged fields

    PersonalProgressDialog(PersonalCenterSettingFragment personalcentersettingfragment, Context context)
    {
        super(context);
        fragment = personalcentersettingfragment;
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // Any other key returns false, meaning it is not handled here; Back is always consumed,
        // whether or not there is a task to cancel.
        if(i != KeyEvent.KEYCODE_BACK)
            return false;
        if(fragment.cloudSyncTask != null)
            fragment.cloudSyncTask.cancel();
        return true;
    }
}
