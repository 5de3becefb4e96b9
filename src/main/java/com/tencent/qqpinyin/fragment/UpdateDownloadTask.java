/*
 * Download thread body. It fetches the package from the owner's downloadUrl into newPackage.apk
 * and stores the downloader's result code in updateTypeIndex. It then reports the update and sets
 * isUpdating, which ends UpdateDownloadWaiter's loop.
 */
package com.tencent.qqpinyin.fragment;

import android.os.Environment;
import android.os.Handler;

import com.tencent.qqpinyin.cloud.HttpDownloader;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.util.StorageUtils;

final class UpdateDownloadTask
		implements Runnable
{
	UpdateDownloadTask(UpdateDownloadClickListener parent, Handler handler)
	{
		owner = parent;
		this.handler = handler;
	}
	
	public void run()
	{
		// With external storage mounted, the file goes to its temp folder; otherwise it goes into
		// the app's private files.
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
		{
			String strPackagePath = StorageUtils.getExternalStoragePath() + 
								owner.fragment.context.getResources().getString(R.string.sdcard_temp_path) + 
								"/newPackage.apk";
			
			owner.fragment.updateTypeIndex = HttpDownloader.getInstance(owner.fragment.context).downloadToFile(owner.downloadUrl, strPackagePath, handler);
		}
		else
		{
			owner.fragment.updateTypeIndex = HttpDownloader.getInstance(owner.fragment.context)
					.downloadToPrivateFile(owner.downloadUrl, "newPackage.apk", handler);
		}
			
		AboutInputSettingFragment.reportUpdate(owner.fragment);
		// Set last, after the result is stored, because the waiter reads updateTypeIndex once it
		// sees this flag.
		owner.fragment.isUpdating = true;
	}
	
	final UpdateDownloadClickListener owner;
	final Handler handler;
}
