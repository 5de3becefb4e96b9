/*
 * SimpleAdapter binder: for a Button it stores the bound text as the tag and attaches a
 * ClipboardButtonClickListener, which uploads that text; any other view returns false and is bound
 * by the adapter.
 */
package com.tencent.qqpinyin.activity;

import android.view.View;
import android.widget.Button;
import android.widget.SimpleAdapter;

final class ClipboardViewBinder
  implements SimpleAdapter.ViewBinder
{
  final ClipboardMgrActivity activity;

  ClipboardViewBinder(ClipboardMgrActivity activity)
  {
    this.activity = activity;
  }

  public final boolean setViewValue(View view, Object data, String text)
  {
    boolean result;
    if ((view instanceof Button))
    {
      view.setTag(text);
      view.setOnClickListener(new ClipboardButtonClickListener(this));
      result = true;
    }
    else
    {
      result = false;
    }
    return result;
  }
}
