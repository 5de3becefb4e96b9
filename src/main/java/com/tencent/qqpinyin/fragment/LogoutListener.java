/*
 * Logs the user out once the dialog is confirmed. It sets qqNo, stgt, QQSign and userName to empty
 * strings in the default ConfigSettings, switches the fragment to its settings tab, then deletes
 * the file at the user_face_path resource. The result of that delete is ignored, so a missing file
 * does not change the outcome.
 */
package com.tencent.qqpinyin.fragment;

import android.content.Context;
import android.content.DialogInterface;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;

import java.io.File;

final class LogoutListener implements android.content.DialogInterface.OnClickListener {
    final PersonalCenterSettingFragment fragment; // packaged fields

    LogoutListener(PersonalCenterSettingFragment personalcentersettingfragment)
    {
        fragment = personalcentersettingfragment;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        Context context = fragment.context;
        ConfigSettings configsettings = ConfigSettings.getDefault();
        configsettings.setQqNo("");
        configsettings.setStgt("");
        configsettings.setQQSign("");
        configsettings.setUserName("");
        fragment.openSettingsTab();
        File file = new File(fragment.getString(R.string.user_face_path));
        file.delete();
    }
}
