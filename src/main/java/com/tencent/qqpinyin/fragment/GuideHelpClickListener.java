/*
 * Dialog click handler that resets the guide fragment's configuration preferences: it calls
 * clearConfigPrefs and then commit on the settings manager, in that order.
 */
package com.tencent.qqpinyin.fragment;

import android.content.DialogInterface;

final class GuideHelpClickListener implements android.content.DialogInterface.OnClickListener {
    final GuideHelpFragment fragment; // packaged fields

    GuideHelpClickListener(GuideHelpFragment guidehelpfragment)
    {
        fragment = guidehelpfragment;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        fragment.settingsManager.clearConfigPrefs();
        fragment.settingsManager.commit();
    }
}
