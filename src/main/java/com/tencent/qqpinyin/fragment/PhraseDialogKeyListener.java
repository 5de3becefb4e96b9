/*
 * Key listener for the phrase dialog that closes the dialog through the fragment when back is
 * pressed.
 */
package com.tencent.qqpinyin.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class PhraseDialogKeyListener
		implements DialogInterface.OnKeyListener
{	
	PhraseDialogKeyListener(CustomPhraseMgrFragment parent)
	{
		fragment = parent;
	}
	
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		if (KeyEvent.KEYCODE_BACK == keyCode)
		{
			CustomPhraseMgrFragment.closeDialog(fragment);
		}

		// False for every key, back included, so the dialog's own key handling still runs after
		// closeDialog.
		return false;
	}

	final CustomPhraseMgrFragment fragment;
}
