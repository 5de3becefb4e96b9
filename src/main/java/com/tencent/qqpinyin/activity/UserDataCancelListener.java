/*
 * Dialog button listener that calls cancel() on the CloudDictService instance that getInstance
 * returns for the application context. BackupUserDataTask also passes its upload stream to this
 * service.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

import com.tencent.qqpinyin.cloud.CloudDictService;

final class UserDataCancelListener implements DialogInterface.OnClickListener {
    final PersonalCenterSettingActivity activity;

    UserDataCancelListener(PersonalCenterSettingActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        CloudDictService.getInstance(this.activity.context.getApplicationContext()).cancel();
    }
}
