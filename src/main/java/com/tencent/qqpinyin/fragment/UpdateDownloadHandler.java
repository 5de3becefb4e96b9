/*
 * Main-thread handler for the update download. Code 1 closes the progress dialog and installs the
 * package, and 2 closes it with a failure alert. Code 3 updates progress, and any other code just
 * closes the dialog.
 */
package com.tencent.qqpinyin.fragment;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.util.StorageUtils;
import com.tencent.qqpinyin.widget.QAlertDialog;

final class UpdateDownloadHandler
		extends Handler
{
	UpdateDownloadHandler(UpdateDownloadClickListener parent, ProgressDialog progressBar)
	{
		dialog = progressBar;
		owner = parent;
	}
	
	public void handleMessage(Message message) 
	{
		if (message.what == 1)
		{	
			dialog.cancel();
			String sdcardPath = StorageUtils.getExternalStoragePath();
			
			String strPackagePath = null;
			// With no external storage path, the package is read from the app's private files
			// directory; otherwise it is read from the temp folder under external storage.
			if (sdcardPath == null)
			{
				strPackagePath = owner.fragment.context.getFilesDir().toString() + "/newPackage.apk";
			}
			else
			{
				strPackagePath = sdcardPath + 
							 owner.fragment.context.getResources().getString(R.string.sdcard_temp_path) + 
							 "/newPackage.apk";
			}

			AboutInputSettingFragment.installPackage(owner.fragment, strPackagePath);
		}
		else if (message.what == 2)
		{
			dialog.cancel();
			(new QAlertDialog(owner.fragment.context, 
							owner.fragment.context.getString(R.string.alert), 
							owner.fragment.context.getString(R.string.download_fail_message), 
							1)).show();
		}
		else if (message.what == 3)
		{
			// finishPercent is a fraction: 0.425 times 100 is 42.5, which the int cast truncates
			// to 42.
			double downloadSizePercent = message.getData().getDouble("finishPercent");
			dialog.setProgress((int) (downloadSizePercent * 100));
		}
		else
		{
			// Covers -3, which UpdateDownloadWaiter sends when its thread was interrupted or the
			// download result was -3.
			dialog.cancel();
		}
		super.handleMessage(message);
	}
		
	final UpdateDownloadClickListener owner;
	final ProgressDialog dialog;
}
