/*
 * When the phrase field gains focus and holds text, moves the cursor to the end instead of leaving
 * it elsewhere. For example, a four-character phrase puts the cursor at 4.
 */
package com.tencent.qqpinyin.fragment;

import android.text.TextUtils;
import android.view.View;

final class PhraseFieldFocusListener
		implements View.OnFocusChangeListener
{
	PhraseFieldFocusListener(CustomPhraseMgrFragment parent)
	{
		fragment = parent;
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus)
	{
		// Empty text is skipped, since the cursor can only be at 0 there.
		if (hasFocus && !TextUtils.isEmpty(fragment.phraseEdit.getText().toString()))
		{			
			int length = fragment.phraseEdit.getText().toString().length();
			fragment.phraseEdit.setSelection(length, length);
		}
	}
	
	final CustomPhraseMgrFragment fragment;
}
