/*
 * Handles the outcome of a version query. The progress dialog is cancelled first for every
 * message. A what of 2 parses the JSON in the "result" string and shows either the update dialog
 * or a server-error alert. A what of 3 shows the server-error alert, and a what of 1 reports that
 * the installed version is the latest.
 */
package com.tencent.qqpinyin.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.widget.QAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本查询线程所使用的消息处理器
 */
final class VersionCheckHandler extends Handler {
	final AboutInputSettingActivity activity;
	
	/**
	 * 查询进度框
	 */
	final ProgressDialog progressDialog;
	
	/**
	 * 构造函数
	 * 
	 * @param a 输入法设置界面实例
	 * @param d 进度框
	 */
	VersionCheckHandler(AboutInputSettingActivity a, ProgressDialog d) {
		super();
		activity = a;
		progressDialog = d;
	}
	
	@Override
	public void handleMessage(Message message) {
		progressDialog.cancel();
		if (message.what == 2) {
			//取得网络信息
			Bundle bundle = message.getData();
			String result = bundle.getString("result");
			String newVer = null;
			String url = null;
			String mdesp = null;			
			// Keys are read in order NewVer, DownloadUrl, Desp; a JSONException at one key leaves
			// it and every later one null, so a missing DownloadUrl leaves url null and shows the
			// error alert.
			try {
				JSONObject json = new JSONObject(result);
				newVer = json.getString("NewVer");
				url = json.getString("DownloadUrl");
				mdesp = json.getString("Desp");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Desp is not checked, so the update dialog is shown with a null description when only
			// Desp is missing.
			if (url == null || newVer == null) {
				new QAlertDialog(activity.context,
						activity.context.getString(R.string.version_check_title),
						activity.context.getString(R.string.server_error_message),
						1).show();
			}else {
				activity.showUpdateDialog(url, mdesp);
			}
		}else if(message.what == 3) {
			new QAlertDialog(activity.context,
					activity.context.getString(R.string.version_check_title),
					activity.context.getString(R.string.server_error_message),
					1).show();
		}else if (message.what == 1) {
			new QAlertDialog(activity.context,
					activity.context.getString(R.string.version_check_title),
					activity.context.getString(R.string.version_is_lastest_message),
					1).show();
		}else {
			int what = message.what;
		}
		super.handleMessage(message);
	}
}
