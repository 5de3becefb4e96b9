/*
 * Progress dialog tied to a PersonalCenterSettingFragment that cancels the fragment's
 * pcDictDownloader when the back key is pressed.
 */
package com.tencent.qqpinyin.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

final class PersonalCenterProgressDialog
		extends ProgressDialog
{
	PersonalCenterProgressDialog(PersonalCenterSettingFragment parent, Context context)
	{
		super(context);
		fragment = parent;
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			fragment.pcDictDownloader.cancel();
			break;
		}
		
		// Returns false for every key without calling the superclass, so no key press is reported
		// as handled here.
		return false;
	}
	
	final PersonalCenterSettingFragment fragment;
}
