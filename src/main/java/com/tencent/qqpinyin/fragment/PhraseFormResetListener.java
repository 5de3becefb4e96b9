/*
 * Click handler that opens the phrase edit dialog for a new entry, clearing or keeping the form
 * depending on the dirty flag.
 */
package com.tencent.qqpinyin.fragment;

import android.view.View;

final class PhraseFormResetListener
		implements View.OnClickListener
{
	PhraseFormResetListener(CustomPhraseMgrFragment parent)
	{
		fragment = parent;
	}
	
	public void onClick(View v)
	{
		// Cleared first so the dialog is not tied to a previously selected phrase.
		fragment.editingEntry = null;
		
		// Defaults are empty phrase and input, position 1, qwerty on and digit off. They are set
		// only when dirty is false; a dirty form keeps what was typed.
		if (!fragment.dirty)
		{
			fragment.phraseEdit.setText(""); 
			fragment.inputStringEdit.setText("");
			fragment.candPositionEdit.setText("1");
			fragment.digitKbCheckBox.setChecked(false);
			fragment.qwertyKbCheckBox.setChecked(true);
		}
		
		fragment.showEditDialog();		
	}
	
	final CustomPhraseMgrFragment fragment;
}
