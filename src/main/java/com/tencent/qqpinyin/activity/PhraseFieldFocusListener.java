/*
 * When the phrase field gains focus and holds text, moves the cursor to the end of that text.
 */
package com.tencent.qqpinyin.activity;

import android.text.TextUtils;
import android.view.View;

final class PhraseFieldFocusListener
  implements View.OnFocusChangeListener
{
  final CustomPhraseMgrActivity activity;

  PhraseFieldFocusListener(CustomPhraseMgrActivity activity)
  {
    this.activity = activity;
  }

  public final void onFocusChange(View view, boolean hasFocus)
  {
    if ((hasFocus) && (!TextUtils.isEmpty(this.activity.phraseEdit.getText().toString())))
    {
      // Start and end are both the length, which gives a caret after the last character with
      // nothing selected.
      int i = this.activity.phraseEdit.getText().toString().length();
      this.activity.phraseEdit.setSelection(i, i);
    }
  }
}
