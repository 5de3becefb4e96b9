/*
 * Starts an app update download when its dialog button is clicked. It shows a horizontal progress
 * dialog scaled 0 to 100 and creates an UpdateDownloadHandler for it. It then runs two threads:
 * UpdateDownloadWaiter watches for the end and UpdateDownloadTask downloads from downloadUrl. Both
 * threads reach the fragment's shared updateTypeIndex and isUpdating through this listener's
 * fragment field.
 */
package com.tencent.qqpinyin.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.tencent.qqpinyin.pad.R;

final class UpdateDownloadClickListener
		implements DialogInterface.OnClickListener
{
	UpdateDownloadClickListener(AboutInputSettingFragment parent, String url)
	{
		fragment = parent;
		downloadUrl = url;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		ProgressDialog progressBar = new UpdateProgressDialog(this, fragment.context);
		progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressBar.setTitle(fragment.context.getString(R.string.download));
		progressBar.setIcon(R.drawable.icon);
		progressBar.setMax(100);
		progressBar.setMessage(fragment.context.getString(R.string.download_wait_message));
		progressBar.setButton(fragment.context.getString(R.string.cancel), new UpdateCancelClickListener(this));
		progressBar.show();
		
		Handler handler = new UpdateDownloadHandler(this, progressBar);
		
		// Resets the shared result and done flag before any thread starts, so the waiter can't see
		// a finished state from an earlier download.
		fragment.updateTypeIndex = -4;
		fragment.isUpdating = false;
		
		Runnable downRun = new UpdateDownloadTask(this, handler);
		Runnable waitRun = new UpdateDownloadWaiter(this, handler);
		
		// Threads are stored on the fragment before starting, because the waiter reads
		// dialogThread and the cancel paths interrupt both.
		fragment.dialogThread = new Thread(waitRun);
		fragment.dialogThread.start();
		fragment.updateThread = new Thread(downRun);
		fragment.updateThread.start();
	}
	
	final AboutInputSettingFragment fragment;
	final String downloadUrl;
}
