/*
 * Handles download-outcome messages for a DictUpdateController on this handler's thread. Code 1
 * closes the progress dialog and starts the import with the message bundle. Code 2 closes it and
 * shows a failure alert anchored to the view. Code 3 updates progress, and other codes are
 * ignored.
 */
package com.tencent.qqpinyin.settings;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.server.IMContext;
import com.tencent.qqpinyin.widget.QAlertDialog;

final class DownloadHandler extends Handler
{
	final DictUpdateController owner;
	final View anchorView;
	final IMContext imContext;

	DownloadHandler(DictUpdateController controller, View view, IMContext context)
	{
		owner = controller;
		anchorView = view;
		imContext = context;
	}

	@Override
	public final void handleMessage(Message message)
	{
		if(message.what == 1)
		{
			owner.progressDialog.cancel();
			owner.startImport(message.getData(), anchorView, imContext);
		} else
		if(message.what == 2)
		{
			owner.progressDialog.cancel();
			QAlertDialog qalertdialog = new QAlertDialog(owner.context, owner.context.getString(R.string.alert), owner.context.getString(R.string.download_fail_message), 1);
			qalertdialog.setPareView(anchorView);
			qalertdialog.show();
		} else
		if(message.what == 3)
		{
			// finishPercent is scaled by 100 and cast down, so 0.375 shows as 37 on the dialog.
			double d = message.getData().getDouble("finishPercent");
			owner.progressDialog.setProgress((int)(d * 100D));
		}
	}
}
