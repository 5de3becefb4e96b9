/*
 * Dialog button listener whose click handler does nothing; it stores the owning
 * AboutInputSettingFragment but never reads it.
 */
package com.tencent.qqpinyin.fragment;

import android.content.DialogInterface;

final class NoOpClickListener
		implements DialogInterface.OnClickListener
{
	NoOpClickListener(AboutInputSettingFragment parent)
	{
		fragment = parent;
	}
	
	public void onClick(DialogInterface dialog, int which) {}
	
	final AboutInputSettingFragment fragment;
}
