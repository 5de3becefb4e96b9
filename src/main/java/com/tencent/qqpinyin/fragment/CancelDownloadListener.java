/*
 * Dialog click handler that, whichever button it is attached to, calls cancel on the shared
 * CloudDictService instance, which it obtains through the application context of the fragment's
 * context.
 */
package com.tencent.qqpinyin.fragment;

import android.content.DialogInterface;

import com.tencent.qqpinyin.cloud.CloudDictService;

final class CancelDownloadListener implements android.content.DialogInterface.OnClickListener {
    final PersonalCenterSettingFragment fragment; // packaged fields

    CancelDownloadListener(PersonalCenterSettingFragment personalcentersettingfragment)
    {
        fragment = personalcentersettingfragment;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        CloudDictService.getInstance(fragment.context.getApplicationContext()).cancel();
    }
}
