/*
 * SimpleAdapter binder: for a Button it stores the bound text as the tag and attaches a
 * ClipboardDeleteClickListener, then returns true; for any other view it returns false, so the
 * adapter binds that view itself.
 */
package com.tencent.qqpinyin.activity;

import android.view.View;
import android.widget.Button;
import android.widget.SimpleAdapter;

final class ClipboardDeleteViewBinder
  implements SimpleAdapter.ViewBinder
{
  final ClipboardMgrActivity activity;

  ClipboardDeleteViewBinder(ClipboardMgrActivity activity)
  {
    this.activity = activity;
  }

  public final boolean setViewValue(View view, Object data, String text)
  {
    boolean result;
    if ((view instanceof Button))
    {
      view.setTag(text);
      view.setOnClickListener(new ClipboardDeleteClickListener(this));
      result = true;
    }
    else
    {
      result = false;
    }
    return result;
  }
}
