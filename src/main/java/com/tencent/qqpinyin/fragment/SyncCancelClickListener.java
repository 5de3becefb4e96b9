/*
 * Dialog button listener that stops a running sync by closing the fragment's cloudSyncListener and
 * pcDictSyncListener, skipping any that is null.
 */
package com.tencent.qqpinyin.fragment;

import android.content.DialogInterface;

final class SyncCancelClickListener 
		implements DialogInterface.OnClickListener
{
	SyncCancelClickListener(PersonalCenterSettingFragment parent)
	{
		fragment = parent;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		// Locks on the fragment's context so the null checks and close calls can't interleave with
		// other code holding the same lock.
		synchronized (fragment.context) 
		{
			if (fragment.cloudSyncListener != null)
			{
				fragment.cloudSyncListener.close();
			}
			
			if (fragment.pcDictSyncListener != null)
			{
				fragment.pcDictSyncListener.close();
			}
		}
	}
	
	final PersonalCenterSettingFragment fragment;
}
