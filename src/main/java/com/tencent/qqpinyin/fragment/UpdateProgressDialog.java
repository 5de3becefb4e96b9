/*
 * Progress dialog for the update download that interrupts both the waiting and download threads
 * when back is pressed.
 */
package com.tencent.qqpinyin.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

final class UpdateProgressDialog
		extends ProgressDialog
{
	UpdateProgressDialog(UpdateDownloadClickListener parent, Context context)
	{
		super(context);
		owner = parent;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			if (owner.fragment.dialogThread != null)
			{
				owner.fragment.dialogThread.interrupt();
			}
			
			if (owner.fragment.updateThread != null)
			{
				owner.fragment.updateThread.interrupt();
			}
			break;
		}
		// Runs for every key, not only back, so any key press closes the dialog; returning false
		// marks the key as unhandled.
		cancel();
		return false;
	}
	
	final UpdateDownloadClickListener owner;
}
