/*
 * Main-thread handler for dictionary sync messages sent to a PersonalCenterSettingFragment. The
 * message's what code picks the outcome. Most codes cancel the progress dialog and show an alert
 * with success, no-update, missing-file or download-error text. Code 10009 only moves the progress
 * bar, and 10012 only closes the dialog.
 */
package com.tencent.qqpinyin.fragment;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.widget.QAlertDialog;

final class UdictSyncHandler
		extends Handler
{
	UdictSyncHandler(PersonalCenterSettingFragment parent)
	{
		fragment = parent;
	}
	
	@Override
	public void handleMessage(Message message)
	{			
		switch (message.what)
		{
		case 10000:
		case 10014:
			{
				// The success text takes message.arg1 as its format argument, so the sender must
				// put the value to show there.
				fragment.pcDictProgressDialog.cancel();
				(new QAlertDialog(fragment.context, 
								  fragment.context.getString(R.string.pcudict_download_activity_name), 
								  String.format(fragment.context.getString(R.string.pc_udict_sync_success), 
										  		message.arg1), 
								  1)).show();
			}
			break;
			
		case 10006:
			{
				fragment.pcDictProgressDialog.cancel();
				(new QAlertDialog(fragment.context, 
								  fragment.context.getString(R.string.pcudict_download_activity_name), 
								  fragment.context.getString(R.string.no_new_udict_error), 
								  1)).show();
			}
			break;
			
		case 10001:
		case 10005:
			{
				fragment.pcDictProgressDialog.cancel();
				(new QAlertDialog(fragment.context, 
								  fragment.context.getString(R.string.alert), 
								  fragment.context.getString(R.string.no_udict_file_error), 
								  1)).show();
			}
			break;
			
		case 10002:
		case 10003:
		case 10004:
		case 10007:
		case 10008:
		case 10010:
		case 10011:
		case 10013:
		// Default shares this branch, so any code not listed also reports a download error.
		default:
			{
				fragment.pcDictProgressDialog.cancel();
				(new QAlertDialog(fragment.context, 
								  fragment.context.getString(R.string.alert), 
								  fragment.context.getString(R.string.download_udict_file_error), 
								  1)).show();
			}
			break;
			
		case 10009:
			// The one case that leaves the dialog open; arg1 becomes the progress value.
			fragment.pcDictProgressDialog.setProgress(message.arg1);
			break;
			
		case 10012:
			// Closes the dialog without showing any alert.
			fragment.pcDictProgressDialog.cancel();
			break;
		}
	}
	
	final PersonalCenterSettingFragment fragment;
}
