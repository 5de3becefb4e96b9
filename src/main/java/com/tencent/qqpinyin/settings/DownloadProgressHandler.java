/*
 * Main-thread handler that follows a skin download and drives its progress dialog. On success it
 * starts the given runnable on a new thread kept as the manager's update thread, logs the elapsed
 * time, closes the dialog and imports the downloaded skin by name and type. Failure and abort
 * codes close the dialog and report what=-1 to the reply handler, progress messages move the bar,
 * and other codes are ignored.
 */
package com.tencent.qqpinyin.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.qqpinyin.log.Logger;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.widget.QAlertDialog;

final class DownloadProgressHandler extends Handler{
	final SkinManager manager;
	/**
	 * Runnable started on a new thread once the download finishes; the cancel paths can interrupt
	 * that thread through the manager.
	 */
	final Runnable skin;
	/**
	 * Start time in System.currentTimeMillis() terms, subtracted on success to log the download
	 * time in milliseconds.
	 */
	final long startTime;
	final ProgressDialog progressDialog;
	final boolean showResult;
	final Handler replyHandler;
	final String skinName;
	final int skinType;
	final View parentView;
	
	DownloadProgressHandler(SkinManager skinmanager, Runnable runnable, long l, ProgressDialog progressdialog, Handler handler, String s, int i, View view){
		manager = skinmanager;
		skin = runnable;
		startTime = l;
		progressDialog = progressdialog;
		showResult = true;
		replyHandler = handler;
		skinName = s;
		skinType = i;
		parentView = view;
	}
	
	@Override
	public final void handleMessage(Message message){
		// 1: finished, 2: failed, -1 / -3: aborted, 3: progress update
		if(message.what == 1){
			// The thread is stored on the manager before it starts, so the back key or cancel
			// button can interrupt it.
			manager.updateThread = new Thread(skin);
			manager.updateThread.start();
			Context context = manager.context;
			Logger logger = Logger.getInstance();
			logger.writeLog("TimeTest", "DownloadSkin" + (System.currentTimeMillis() - startTime));
			progressDialog.cancel();
			if(showResult)
				manager.importSkinFromPath(manager.context, replyHandler,
					skinName, skinType, parentView);
		} else	if(message.what == 2){
			// Only code 2 shows an alert to the user; codes -1 and -3 close the dialog and report
			// what=-1 without one.
			progressDialog.setProgress(0);
			progressDialog.cancel();
			Message message1 = replyHandler.obtainMessage();
			message1.what = -1;
			replyHandler.sendMessage(message1);
			QAlertDialog qalertdialog = new QAlertDialog(manager.context, manager.context.getString(R.string.skin_download_fali_title), manager.context.getString(R.string.skin_download_fail_msg), 1);
			qalertdialog.setPareView(parentView);
			qalertdialog.show();	
		}else if(message.what == -1){
			Message message1 = replyHandler.obtainMessage();
			message1.what = -1;
			replyHandler.sendMessage(message1);
			progressDialog.cancel();
		}else if(message.what == -3){
			progressDialog.setProgress(0);
			progressDialog.cancel();
			Message message1 = replyHandler.obtainMessage();
			message1.what = -1;
			replyHandler.sendMessage(message1);
		}else if(message.what == 3){
			double d = message.getData().getDouble("finishPercent");
			// finishPercent is a fraction: 0.425 gives (int)42.5 = 42.
			progressDialog.setProgress((int)(100D * d));
		}
	}
}
