/*
 * Closes the owning GuideDialogActivity once the system's default input method id contains that
 * activity's package name. GuideDialogActivity registers it in onCreate for its start action.
 */
package com.tencent.qqpinyin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class GuideDialogActivity$InputMethodChangedBroadCast extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, Intent intent) {
		String activePackage = Settings.Secure.getString(activity.getContentResolver(),
				Settings.Secure.DEFAULT_INPUT_METHOD);

		if (activePackage != null && activePackage.contains(activity.getPackageName())) {
			activity.finish();
		}
	}

	final GuideDialogActivity activity;

	public GuideDialogActivity$InputMethodChangedBroadCast(GuideDialogActivity activity) {
		this.activity = activity;
	}
}
