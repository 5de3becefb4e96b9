/*
 * Waiting thread body. It spins until the download thread sets isUpdating, its own thread is
 * interrupted or the network drops. It then posts one message telling UpdateDownloadHandler how
 * the download ended.
 */
package com.tencent.qqpinyin.fragment;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.userdata.UserDictManager;

final class UpdateDownloadWaiter
		implements Runnable
{
	UpdateDownloadWaiter(UpdateDownloadClickListener parent, Handler handler)
	{
		owner = parent;
		this.handler = handler;
	}
	
	public void run() 
	{
		// wait until the download ends, this thread is interrupted or the network is lost
		while (!owner.fragment.isUpdating && 
					!owner.fragment.dialogThread.isInterrupted() && 
					CloudDictService.isNetworkConnected(owner.fragment.context))
		{
		}
				
		// Network loss is checked first, so a lost connection reports failure (2) even if the
		// thread was also interrupted.
		if (!CloudDictService.isNetworkConnected(owner.fragment.context))
		{
			Message message = handler.obtainMessage();
			message.what = 2;
			handler.sendMessage(message);
		}
		else if (owner.fragment.dialogThread.isInterrupted())
		{
			Message message = new Message();
			message.what = -3;
			handler.sendMessage(message);
		}
		else
		{
			Message message = handler.obtainMessage();
			// Result 1 maps to message 1 and saves all user dictionaries before the install.
			// Result -3 passes through, and any other code, including the starting -4, reports
			// failure.
			if (owner.fragment.updateTypeIndex == 1)
			{
				message.what = 1;
				(new UserDictManager(owner.fragment.context)).saveAll();
			}
			else if (owner.fragment.updateTypeIndex == -3)
			{
				message.what = -3;
			}
			else
			{
				message.what = 2;
			}
			
			handler.sendMessage(message);
		}	
	}
	
	final UpdateDownloadClickListener owner;
	final Handler handler;
}
