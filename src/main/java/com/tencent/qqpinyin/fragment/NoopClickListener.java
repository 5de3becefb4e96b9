/*
 * Dialog click handler whose onClick has an empty body, so pressing a button that uses it runs no
 * code of its own beyond what the dialog itself does.
 */
package com.tencent.qqpinyin.fragment;

import android.content.DialogInterface;

final class NoopClickListener implements android.content.DialogInterface.OnClickListener {
    final PersonalCenterSettingFragment fragment; // packaged fields

    NoopClickListener(PersonalCenterSettingFragment personalcentersettingfragment)
    {
        fragment = personalcentersettingfragment;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {

    }
}
