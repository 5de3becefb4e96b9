/*
 * Selects all text in the candidate-position field whenever it gains focus, so typing a new number
 * replaces the old one.
 */
package com.tencent.qqpinyin.fragment;

import android.view.View;

final class PhraseCountFocusListener
		implements View.OnFocusChangeListener
{
	PhraseCountFocusListener(CustomPhraseMgrFragment parent)
	{
		fragment = parent;
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus)
	{
		if (hasFocus)
		{
			fragment.candPositionEdit.selectAll();
		}
	}
	
	final CustomPhraseMgrFragment fragment;
}
