/*
 * Main-thread handler for the result of a skin import. It dismisses the progress dialog for every
 * code and then shows an alert picked by the code. Code 1 offers to apply the new skin by its id
 * or to decline. Code 2 and any other code, such as the 3 sent for an incompatible skin, show
 * failure alerts with different texts.
 */
package com.tencent.qqpinyin.settings;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.widget.QAlertDialog;

final class ImportResultHandler extends Handler{
	final SkinManager manager;
	final ProgressDialog progressDialog;
	final View parentView;
	final Handler replyHandler;
	
	ImportResultHandler(SkinManager skinmanager, ProgressDialog progressdialog, View view, Handler handler){
		manager = skinmanager;
		progressDialog = progressdialog;
		parentView = view;
		replyHandler = handler;
	}
	
	@Override
	public final void handleMessage(Message message){
		progressDialog.dismiss();
		if(message.what==1){
			// SkinLoadTask sends what=1 only for a compatible skin, and that message's bundle
			// carries skin_id.
			long l = message.getData().getLong("skin_id");
			QAlertDialog qalertdialog = new QAlertDialog(manager.context, manager.context.getString(R.string.skin_imprt_succ_msg_title),manager.context.getString(R.string.skin_imprt_succ_msg), 2);
			qalertdialog.setPareView(parentView);
			qalertdialog.setPositiveButton(manager.context.getString(R.string.yes), new ApplySkinClickListener(this, l));
			// Declining does more than close the dialog: RetryClickListener sends what=3 on to the
			// reply handler.
			qalertdialog.setNegativeButton(manager.context.getString(R.string.cancel), new RetryClickListener(this));
			qalertdialog.show();
		}else if(message.what == 2){
			(new QAlertDialog(manager.context, manager.context.getString(R.string.skin_import_fail_title), manager.context.getString(R.string.skin_import_fail_msg), 1)).show();
		}else{
			(new QAlertDialog(manager.context, manager.context.getString(R.string.skin_import_fail_title), "\u76AE\u80A4\u4E0D\u517C\u5BB9\uFF0C\u8BF7\u786E\u8BA4\u540E\u91CD\u65B0\u5BFC\u5165", 1)).show();
		}
	}
}
