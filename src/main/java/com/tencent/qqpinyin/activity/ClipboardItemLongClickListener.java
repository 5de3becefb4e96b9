/*
 * Records the long-pressed row as the activity's pendingIndex and returns false, so the press is
 * not consumed and the list can still open its context menu.
 */
package com.tencent.qqpinyin.activity;

import android.view.View;
import android.widget.AdapterView;

final class ClipboardItemLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final ClipboardMgrActivity activity;

  ClipboardItemLongClickListener(ClipboardMgrActivity activity)
  {
    this.activity = activity;
  }

  public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.activity.pendingIndex = position;
    return false;
  }
}
