/*
 * When the input-string field gains focus and holds text, moves the cursor to its end. For
 * example, "abc" puts the cursor at 3.
 */
package com.tencent.qqpinyin.fragment;

import android.text.TextUtils;
import android.view.View;

final class PhraseTextFocusListener
		implements View.OnFocusChangeListener
{
	PhraseTextFocusListener(CustomPhraseMgrFragment parent)
	{
		fragment = parent;
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus)
	{
		// Empty text is skipped, since the cursor can only be at 0 there.
		if (hasFocus && !TextUtils.isEmpty(fragment.inputStringEdit.getText().toString()))
		{			
			int length = fragment.inputStringEdit.getText().toString().length();
			fragment.inputStringEdit.setSelection(length, length);
		}
	}
	
	final CustomPhraseMgrFragment fragment;
}
