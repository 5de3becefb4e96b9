/*
 * Cancel button of the phrase edit dialog. It clears the fragment's dirty flag, so the next form
 * reset restores default field values, then closes the dialog.
 */
package com.tencent.qqpinyin.fragment;

import android.content.DialogInterface;

final class PhraseDialogCancelListener
		implements DialogInterface.OnClickListener
{
	PhraseDialogCancelListener(CustomPhraseMgrFragment parent)
	{
		fragment = parent;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		fragment.dirty = false;
		CustomPhraseMgrFragment.closeDialog(fragment);
	}
	
	final CustomPhraseMgrFragment fragment;
}
