/*
 * Receives messages about a category dictionary download on the handler's thread and drives the
 * progress dialog. A what of 3 carries a "finishPercent" fraction that moves the bar. A what of 1
 * closes the dialog and reloads the dictionary at dictPath into the activity's current catalog. A
 * what of 2 or -1 closes the dialog and shows a failure or timeout alert.
 */
package com.tencent.qqpinyin.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.LexiconManager;
import com.tencent.qqpinyin.widget.QAlertDialog;

/**
 * 处理下载分类字典操作的结果
 */
final class DictDownloadHandler extends Handler {
	final CateDictFrtCataActivity activity;
	
	/**
	 * 进度框
	 */
	final ProgressDialog progressDialog;
	
	/**
	 * 字典下载到的位置
	 */
	final String dictPath;
	
	/**
	 * 构造函数
	 * 
	 * @param a 输入法设置界面实例
	 * @param d 进度框
	 * @param path 字典下载到的位置
	 */
	DictDownloadHandler(CateDictFrtCataActivity a, ProgressDialog d, String path) {
		super();
		activity = a;
		progressDialog = d;
		dictPath = path;
	}
	
	@Override
	public void handleMessage(Message message) {
		if (message.what == 1) {
			progressDialog.cancel();
			// The catalog is refreshed only when reload reports success; a false result shows the
			// same download-failure alert as what 2.
			boolean success = LexiconManager.reload(dictPath, activity.currentCatalog);
			if (success) {
				activity.refreshCatalog();
			}else {
				new QAlertDialog(activity.context,
						activity.context.getString(R.string.download_dic),
						activity.context.getString(R.string.download_fail_message),
						1).show();
			}
		}else if (message.what == 2) {
			progressDialog.cancel();
			new QAlertDialog(activity.context,
					activity.context.getString(R.string.download_dic),
					activity.context.getString(R.string.download_fail_message),
					1).show();
		}else if (message.what == -1) {
			progressDialog.cancel();
			new QAlertDialog(activity.context,
					activity.context.getString(R.string.alert),
					activity.context.getString(R.string.connect_timeout_message),
					1).show();
		}else if (message.what == 3) {
			Bundle bundle = message.getData();
			double finish = bundle.getDouble("finishPercent");
			// The fraction is scaled to a percentage and truncated by the cast: 0.42 gives 42,
			// 0.999 gives 99.
			progressDialog.setProgress((int)(finish * 100));
		}
		
		// Other what values reach the base Handler without touching the dialog.
		super.handleMessage(message);
	}
}
