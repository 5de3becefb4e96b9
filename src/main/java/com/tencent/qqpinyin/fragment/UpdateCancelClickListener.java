/*
 * Cancel button of the update download dialog. It cancels the HttpDownloader instance, then
 * interrupts the fragment's waiting thread and download thread.
 */
package com.tencent.qqpinyin.fragment;

import android.content.DialogInterface;

import com.tencent.qqpinyin.cloud.HttpDownloader;

final class UpdateCancelClickListener
		implements DialogInterface.OnClickListener
{
	UpdateCancelClickListener(UpdateDownloadClickListener parent)
	{
		owner = parent;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		HttpDownloader.getInstance(owner.fragment.context).cancel();
			
		// Either thread may still be null if no download has been started.
		if (owner.fragment.dialogThread != null)
		{
			owner.fragment.dialogThread.interrupt();
		}
		
		if (owner.fragment.updateThread != null)
		{
			owner.fragment.updateThread.interrupt();
		}
	}
	
	final UpdateDownloadClickListener owner;
}
