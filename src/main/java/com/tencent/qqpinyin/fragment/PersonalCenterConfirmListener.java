/*
 * Dialog button listener that cancels the owning fragment's pcDictDownloader on any click,
 * whichever button was pressed.
 */
package com.tencent.qqpinyin.fragment;

import android.content.DialogInterface;

final class PersonalCenterConfirmListener
		implements DialogInterface.OnClickListener
{
	PersonalCenterConfirmListener(PersonalCenterSettingFragment parent)
	{
		fragment = parent;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		fragment.pcDictDownloader.cancel();
	}
	
	final PersonalCenterSettingFragment fragment;
}
