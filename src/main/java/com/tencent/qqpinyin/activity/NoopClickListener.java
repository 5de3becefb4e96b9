/*
 * Dialog button listener with an empty onClick, so pressing its button runs no code of its own;
 * the activity field it holds is not read here.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

final class NoopClickListener implements DialogInterface.OnClickListener {
    final PersonalCenterSettingActivity activity;

    NoopClickListener(PersonalCenterSettingActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
    }
}
