/*
 * Dialog button handler that copies the dialog's checked items into the activity's selectedFlags,
 * then packs them with BitFlagUtils.packLongFlags and saves the result as the long flag set.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

import com.tencent.qqpinyin.util.BitFlagUtils;
import com.tencent.qqpinyin.widget.QAlertDialog;

final class InputSettingMultiChoiceApplyListener implements
		DialogInterface.OnClickListener {
	final InputSettingActivity activity;
	final QAlertDialog dialog;

	InputSettingMultiChoiceApplyListener(InputSettingActivity activity,
			QAlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public final void onClick(DialogInterface dialogInterface, int which) {
		activity.selectedFlags = dialog.GetMultiChoise();
		activity.settings.setLongFlags(BitFlagUtils
				.packLongFlags(activity.selectedFlags));
	}
}
