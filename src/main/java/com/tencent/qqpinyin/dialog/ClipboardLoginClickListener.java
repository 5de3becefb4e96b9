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
		Intent intent1 = null;
		String str1 = ConfigSettings.getInstance().getQqNo();
		String str2 = ConfigSettings.getInstance().getQQSign();
		// Without both a QQ number and a signature, settings opens at the personal center with
		// login type 3. Otherwise the clipboard manager opens.
		if ((str1 == null) || (str1.equals("")) || (str2 == null)
				|| (str2.equals(""))) {
			intent1 = new Intent();
			intent1.setClass(this.owner.textCommitter.getInputMethodService(),
					SettingsActivity.class);
			// 335544320 is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP. NEW_TASK is needed
			// because the context here need not be an Activity.
			intent1.setFlags(335544320);
			Bundle parameters = new Bundle();
			parameters.putString("request", "personalcenter");
			parameters.putInt("loginType", 3);
			intent1.putExtras(parameters);
			this.owner.textCommitter.getInputMethodService().startActivity(intent1);
		} else {
			intent1 = new Intent(this.owner.textCommitter.getInputMethodService(),
					ClipboardMgrActivity.class);
			intent1.setFlags(335544320);
			this.owner.textCommitter.getInputMethodService().startActivity(intent1);
		}
		// The dialogs close in both branches, after the activity has started.
		this.owner.dismissClipboardDialogs();

	}
}
