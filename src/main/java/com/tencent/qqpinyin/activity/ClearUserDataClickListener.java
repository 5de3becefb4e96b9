/*
 * Dialog button listener that blanks the stored QQ number, stgt, sign and user name in
 * ConfigSettings, finishes the activity's activity, then deletes the user face file whose path
 * comes from a string resource.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;

import java.io.File;

final class ClearUserDataClickListener implements DialogInterface.OnClickListener {
    final PersonalCenterSettingActivity activity;

    ClearUserDataClickListener(PersonalCenterSettingActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        ConfigSettings settingInstance = ConfigSettings.getInstance();
        settingInstance.setQqNo("");
        settingInstance.setStgt("");
        settingInstance.setQQSign("");
        settingInstance.setUserName("");
        this.activity.activity.finish();
        // The boolean from delete() is ignored, so a face file that is already gone leaves no
        // trace.
        new File(this.activity.getString(R.string.user_face_path)).delete();
    }
}
