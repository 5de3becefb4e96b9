/*
 * Dismiss listener that, whenever the dialog closes by any route, hands the owning
 * InputSettingActivity to InputSettingActivity.access$700.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

final class InputSettingDismissListener implements
		DialogInterface.OnDismissListener {
	final InputSettingActivity activity;

	InputSettingDismissListener(InputSettingActivity activity) {
		this.activity = activity;
	}

	public final void onDismiss(DialogInterface dialog) {
		InputSettingActivity.access$700(activity);
	}

}
