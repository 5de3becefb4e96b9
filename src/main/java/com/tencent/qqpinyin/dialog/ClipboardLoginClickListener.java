/*
 * Dialog button handler that sends the user one of two ways by login state. With no stored account
 * number or signature it opens the settings screen at the personal center page so the user can log
 * in; otherwise it opens the clipboard manager activity. Either way, the owner's clipboard dialogs
 * are closed afterwards.
 */
package com.tencent.qqpinyin.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.qqpinyin.SettingsActivity;
import com.tencent.qqpinyin.activity.ClipboardMgrActivity;
import com.tencent.qqpinyin.settings.ConfigSettings;

final class ClipboardLoginClickListener implements
		android.content.DialogInterface.OnClickListener {
	final InputController owner;

	ClipboardLoginClickListener(InputController owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = null;
		String qqNo = ConfigSettings.getInstance().getQqNo();
		String qqSign = ConfigSettings.getInstance().getQQSign();
		// An empty string counts the same as null for both values, so a half-saved login still
		// leads to the login screen.
		if ((qqNo == null) || (qqNo.equals("")) || (qqSign == null)
				|| (qqSign.equals(""))) {
			intent = new Intent();
			intent.setClass(this.owner.textCommitter.getInputMethodService(),
					SettingsActivity.class);
			// NEW_TASK is needed because the context here need not be an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle parameters = new Bundle();
			// SettingsActivity reads these two extras to decide what to show.
			parameters.putString("request", "personalcenter");
			parameters.putInt("loginType", 3);
			intent.putExtras(parameters);
			this.owner.textCommitter.getInputMethodService().startActivity(intent);
		} else {
			intent = new Intent(this.owner.textCommitter.getInputMethodService(),
					ClipboardMgrActivity.class);
			// Uses the same flags as the login branch, because this start also comes from the
			// input method service context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.owner.textCommitter.getInputMethodService().startActivity(intent);
		}
		this.owner.dismissClipboardDialogs();

	}
}
