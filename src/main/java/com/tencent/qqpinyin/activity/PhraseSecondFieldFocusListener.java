/*
 * When the input field gains focus and holds text, places the cursor after its last character.
 */
package com.tencent.qqpinyin.activity;

import android.text.TextUtils;
import android.view.View;

final class PhraseSecondFieldFocusListener
  implements View.OnFocusChangeListener
{
  final CustomPhraseMgrActivity activity;

  PhraseSecondFieldFocusListener(CustomPhraseMgrActivity activity)
  {
    this.activity = activity;
  }

  public final void onFocusChange(View view, boolean hasFocus)
  {
    if ((hasFocus) && (!TextUtils.isEmpty(this.activity.inputEdit.getText().toString())))
    {
      // Example: text of length 4 sets the selection to 4..4, which is a caret with no selected
      // text.
      int i = this.activity.inputEdit.getText().toString().length();
      this.activity.inputEdit.setSelection(i, i);
    }
  }
}
