/*
 * Turns a finished update check into UI. On what 1 it writes the version and modification time
 * from the message bundle into the first category library's dictionary info, registers that
 * dictionary with the settings helper and requests a restart; on what 2 it uses the failure
 * string. It then cancels the owner's progress dialog and shows an alert anchored to the given
 * view.
 */
package com.tencent.qqpinyin.settings;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.qqpinyin.dict.DictListManager;
import com.tencent.qqpinyin.fragment.DictManagerSettingFragment;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.server.IMContext;
import com.tencent.qqpinyin.server.IMDict;
import com.tencent.qqpinyin.widget.QAlertDialog;

final class UpdateResultHandler extends Handler {
	final View anchorView;
	final IMContext context;
	final DictUpdateController owner;

	UpdateResultHandler(DictUpdateController controller, IMContext c, View anchor) {
		owner = controller;
		context = c;
		anchorView = anchor;
	}

	@Override
	public void handleMessage(Message msg) {
		String title = "";
		String message = "";
		// Any what other than 1 or 2 still closes the progress dialog and shows an alert, with
		// empty title and message.
		if (msg.what == 1) {
			message = msg.getData().getString("result");
			title = owner.context.getString(R.string.check_update_succ_title);
			// IMGetDictInfo fills imDict with the library's current info first, so only version
			// and updateTime are replaced before it is written back.
			IMDict imDict = new IMDict("", true, true, 3);
			owner.imProxy.IMGetDictInfo(
					owner.context.getString(R.string.cate_lib1_file), imDict);
			imDict.version = msg.getData().getInt("Version");
			imDict.updateTime = msg.getData().getString("ModifyTime");
			owner.imProxy.IMSetDictInfo(DictListManager.getInstance(owner.context).getCateLib1FileName(), imDict);
			owner.settingsHelper.addDictWithType(owner.context.getString(R.string.cate_lib1_file), 3);
			DictUpdateController.requestRestart(owner);
			// The settings fragment's preference list is rebuilt only when this handler was built
			// without a context.
			if (context == null) {
				DictManagerSettingFragment.getInstance().rebuildPreferences();
			}
		} else if (msg.what == 2) {
			message = owner.context.getString(R.string.check_update_fail_msg);
			title = owner.context.getString(R.string.check_update_fail_msg);
		}
		owner.progressDialog.cancel();
		QAlertDialog alertDialog = new QAlertDialog(owner.context, title,
				message, 1);
		alertDialog.setPareView(anchorView);
		alertDialog.show();
	}
}
