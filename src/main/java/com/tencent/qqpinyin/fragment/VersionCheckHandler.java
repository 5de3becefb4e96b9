/*
 * Main-thread handler for a version check result. It closes the check's progress dialog, then acts
 * on the message code. Code 2 parses a JSON reply and shows the update dialog, 3 shows a server
 * error and 1 an up-to-date notice; other codes only close the dialog.
 */
package com.tencent.qqpinyin.fragment;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.widget.QAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

final class VersionCheckHandler
		extends Handler
{
	VersionCheckHandler(AboutInputSettingFragment parent, ProgressDialog progressDialog)
	{
		fragment = parent;
		dialog = progressDialog;
	}
	
	public void handleMessage(Message message) 
	{
		// Closed first for every code, including codes no branch handles.
		dialog.cancel();
		if (message.what == 2)
		{
			String result = message.getData().getString("result");
			String desp = null;
			String downloadUrl = null;
			String newVer = null;
			try 
			{
				// Keys are read in the order NewVer, DownloadUrl, Desp, and a missing key throws,
				// leaving the later fields null. For example, a reply with NewVer and DownloadUrl
				// but no Desp still opens the update dialog, with a null description.
				JSONObject jsonObject = new JSONObject(result);
				newVer = jsonObject.getString("NewVer");
				downloadUrl = jsonObject.getString("DownloadUrl");
				desp = jsonObject.getString("Desp");
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			
			// A missing or unparsable version or URL shows the same server error alert as code 3.
			if (downloadUrl == null || newVer == null)
			{
				(new QAlertDialog(fragment.context, 
								fragment.context.getString(R.string.version_check_title), 
								fragment.context.getString(R.string.server_error_message), 
								1)).show();
			}
			else
			{
				fragment.showUpdateDialog(downloadUrl, desp);
			}
		}
		else if (message.what == 3)
		{
			(new QAlertDialog(fragment.context, 
							fragment.context.getString(R.string.version_check_title), 
							fragment.context.getString(R.string.server_error_message), 
							1)).show();
		}
		else if (message.what == 1)
		{
			(new QAlertDialog(fragment.context, 
							fragment.context.getString(R.string.version_check_title), 
							fragment.context.getString(R.string.version_is_lastest_message), 
							1)).show();
		}
		super.handleMessage(message);
	}
	
	final AboutInputSettingFragment fragment;
	final ProgressDialog dialog;
}
