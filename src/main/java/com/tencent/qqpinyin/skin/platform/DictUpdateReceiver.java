/*
 * Handles a single broadcast. It starts LoginStarter, resets the input handler and unregisters
 * itself, so it gets later broadcasts only if it is registered again. It then starts a dictionary
 * download. When the controller's dictUpdatePending flag is set, the guid and version come from
 * the engine's info for the category dictionary file. Otherwise the category dictionary named by
 * dictName is fetched into new_word.qpyd. Both downloads need a live window from getCurrentView
 * and are skipped when there is none.
 */
package com.tencent.qqpinyin.skin.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.qqpinyin.dict.DictListManager;
import com.tencent.qqpinyin.process.LoginStarter;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.server.IMDict;
import com.tencent.qqpinyin.server.IMProxy;
import com.tencent.qqpinyin.settings.DictUpdateController;

final class DictUpdateReceiver extends BroadcastReceiver {
	
	final ImeController outer;

	DictUpdateReceiver(ImeController controller) {
		outer = controller;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {

		LoginStarter.start(outer.service, 2);

		outer.inputHandler.reset();

		outer.service.unregisterReceiver(this);

		DictUpdateController controller = new DictUpdateController(outer.service);

		if (outer.dictUpdatePending) {
			IMDict lib = new IMDict("", true, true, 3);
			IMProxy proxy = IMProxy.GetInstance();
			DictListManager.getInstance(outer.service);
			proxy.IMGetDictInfo(DictListManager.getCateLib1FileName(), lib);

			View curWindow = outer.getCurrentView();
			if (curWindow != null) {
				controller.downloadDict(lib.guid,
						String.valueOf(lib.version), curWindow, outer.imContext);
			}

		} else {
			View curWindow = outer.getCurrentView();
			if (curWindow != null) {
				controller.downloadCateDict(outer.dictName,
						outer.service.getString(R.string.package_path) + "/new_word.qpyd",
						outer.service.getString(R.string.cate_lib1_file),
						curWindow, true, outer.imContext);
			}
		}
	}
}
