/*
 * Dialog button listener for the phrase manager whose click does nothing; the stored fragment
 * reference is never read.
 */
package com.tencent.qqpinyin.fragment;

import android.content.DialogInterface;

final class PhraseDialogNoOpListener
		implements DialogInterface.OnClickListener
{
	PhraseDialogNoOpListener(CustomPhraseMgrFragment parent)
	{
		fragment = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {}
	
	final CustomPhraseMgrFragment fragment;
}
