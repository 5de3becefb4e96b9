/*
 * When the position field gains focus, selects all of its text, so typing a new position replaces
 * the old one.
 */
package com.tencent.qqpinyin.activity;

import android.view.View;

final class PhraseThirdFieldFocusListener
  implements View.OnFocusChangeListener
{
  final CustomPhraseMgrActivity activity;

  PhraseThirdFieldFocusListener(CustomPhraseMgrActivity activity)
  {
    this.activity = activity;
  }

  public final void onFocusChange(View view, boolean hasFocus)
  {
    if (hasFocus)
      this.activity.positionEdit.selectAll();
  }
}
