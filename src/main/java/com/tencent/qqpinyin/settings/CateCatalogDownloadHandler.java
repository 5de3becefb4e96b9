/*
 * Receives progress and outcome messages while the category catalog downloads, as set up by
 * downloadCateCatalog. Progress moves the horizontal bar, and success closes the dialog and starts
 * parsing the saved cate_catalog.xml through startCatalogParse. Any other final code discards the
 * stored index version and the partial file, and codes 2 and -1 also show an alert.
 */
package com.tencent.qqpinyin.settings;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.widget.QAlertDialog;

import java.io.File;

final class CateCatalogDownloadHandler extends Handler {
    final View view;
    final DictUpdateController owner;

	CateCatalogDownloadHandler(DictUpdateController updateController) {
		super();
		owner = updateController;
		// view is always null, so the parse dialog started on success is not anchored to a window.
		view = null;
	}

	public final void handleMessage(Message message) {
		// Messages are dropped once dismissDialog or stopTasks has cleared the dialog.
		if (owner.progressDialog != null) {
			// Every code except success (1) and progress (3) clears the saved index version and
			// deletes the catalog file, so a failed download leaves nothing to parse.
			if (message.what != 1 && message.what != 3) {
				owner.settingsHelper.setDictIndexVersion("");
				(new File((new StringBuilder()).append(owner.context
						.getString(R.string.package_path)).append(
						"/cate_catalog.xml").toString())).delete();
			}
			if (message.what == 1) {
				owner.progressDialog.cancel();
				DictUpdateController.startCatalogParse(owner,
						(new StringBuilder()).append(owner.context
								.getString(R.string.package_path)).append(
								"/cate_catalog.xml").toString(), view);
			} else if (message.what == 2) {
				owner.progressDialog.cancel();
                QAlertDialog qaD = new QAlertDialog(owner.context,
                        owner.context.getString(R.string.alert),
                        owner.context.getString(R.string.download_fail_message), 1);
                qaD.show();
			} else if (message.what == -1) {
				owner.progressDialog.cancel();
                QAlertDialog qaD = new QAlertDialog(owner.context,
                        owner.context.getString(R.string.alert),
                        owner.context.getString(R.string.connect_timeout_message), 1);
                qaD.show();
			} else if (message.what == -2) {
				owner.progressDialog.cancel();
			} else if (message.what == -3) {
				owner.progressDialog.cancel();
			} else if (message.what == 3) {
				// finishPercent is a fraction; 0.42 becomes bar position 42 of the max 100.
				double finishPercent = message.getData().getDouble(
						"finishPercent");
				owner.progressDialog.setProgress((int) (finishPercent * 100));
			}
			super.handleMessage(message);
		}

	}

}
