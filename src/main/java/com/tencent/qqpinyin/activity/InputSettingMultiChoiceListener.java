/*
 * Dialog button handler that records the dialog's checked items in the activity's shared
 * selectedFlags and saves them, packed by BitFlagUtils.packIntFlags, as the int flag set in
 * settings.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

import com.tencent.qqpinyin.util.BitFlagUtils;
import com.tencent.qqpinyin.widget.QAlertDialog;

final class InputSettingMultiChoiceListener implements
		DialogInterface.OnClickListener {
	final InputSettingActivity activity;
	final QAlertDialog dialog;

	InputSettingMultiChoiceListener(InputSettingActivity activity,
			QAlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public final void onClick(DialogInterface dialogInterface, int which) {
		activity.selectedFlags = dialog.GetMultiChoise();
		activity.settings.setIntFlags(BitFlagUtils
				.packIntFlags(activity.selectedFlags));
	}
}
