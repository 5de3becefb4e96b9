/*
 * Dialog button listener for the phrase manager that ignores clicks; the stored fragment is never
 * read.
 */
package com.tencent.qqpinyin.fragment;

import android.content.DialogInterface;

final class PhraseIgnoreClickListener
		implements DialogInterface.OnClickListener
{
	PhraseIgnoreClickListener(CustomPhraseMgrFragment parent)
	{
		
		fragment = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {}
	
	final CustomPhraseMgrFragment fragment;
}
