/*
 * Click handler for a delete button that passes the button's tag text, set by
 * ClipboardDeleteViewBinder, to ClipboardMgrActivity.deleteEntry.
 */
package com.tencent.qqpinyin.activity;

import android.view.View;

final class ClipboardDeleteClickListener
  implements View.OnClickListener
{
  final ClipboardDeleteViewBinder binder;

  ClipboardDeleteClickListener(ClipboardDeleteViewBinder binder)
  {
    this.binder = binder;
  }

  public final void onClick(View view)
  {
    // The tag must be set, or toString throws.
    String tag = view.getTag().toString();
    ClipboardMgrActivity.deleteEntry(this.binder.activity, tag);
  }
}
