/*
 * After each edit, reports how many of 256 characters remain by passing 256 minus the text length
 * to showRemainingCount; the two other callbacks do nothing.
 */
package com.tencent.qqpinyin.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class ClipboardTextLengthWatcher
  implements TextWatcher
{
  final ClipboardMgrActivity activity;

  ClipboardTextLengthWatcher(ClipboardMgrActivity activity)
  {
    this.activity = activity;
  }

  public final void afterTextChanged(Editable editable)
  {
    // Example: 250 characters gives 6, and 260 characters gives -4.
    int i = editable.toString().length();
    ClipboardMgrActivity.showRemainingCount(this.activity, 256 - i);
  }

  public final void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
  }

  public final void onTextChanged(CharSequence text, int start, int before, int count)
  {
  }
}
