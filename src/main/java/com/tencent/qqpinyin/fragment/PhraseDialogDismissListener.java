/*
 * Clears the selected preference and the entry being edited whenever the phrase dialog is
 * dismissed, so later actions don't use a stale entry.
 */
package com.tencent.qqpinyin.fragment;

import android.content.DialogInterface;

final class PhraseDialogDismissListener
		implements DialogInterface.OnDismissListener
{
	PhraseDialogDismissListener(CustomPhraseMgrFragment parent)
	{
		fragment = parent;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog)
	{
		fragment.selectedPreference = null;
		fragment.editingEntry = null;
	}
	
	final CustomPhraseMgrFragment fragment;
}
