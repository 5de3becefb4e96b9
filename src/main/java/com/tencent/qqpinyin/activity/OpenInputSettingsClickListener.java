/*
 * Click handler that opens the system input method settings screen through
 * Settings.ACTION_INPUT_METHOD_SETTINGS, where input methods are enabled.
 */
package com.tencent.qqpinyin.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class OpenInputSettingsClickListener implements View.OnClickListener {
    final GuideDialogActivity activity;
    
    OpenInputSettingsClickListener(GuideDialogActivity activity) {
        this.activity = activity;
    }

	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
		activity.startActivity(intent);
	}
}
