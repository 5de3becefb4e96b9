/*
 * Dialog button listener that cancels the CloudDictService instance's current work, whichever
 * button is pressed.
 */
package com.tencent.qqpinyin.fragment;

import android.content.DialogInterface;

import com.tencent.qqpinyin.cloud.CloudDictService;

final class UpdateCheckClickListener
		implements DialogInterface.OnClickListener
{
	UpdateCheckClickListener(AboutInputSettingFragment parent)
	{
		fragment = parent;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		CloudDictService.getInstance(fragment.context.getApplicationContext()).cancel();
	}
	
	final AboutInputSettingFragment fragment;
}
