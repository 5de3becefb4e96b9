/*
 * Touch listener that returns true for every event, so the view it is set on consumes all of its
 * touches.
 */
package com.tencent.qqpinyin.activity;

import android.view.MotionEvent;
import android.view.View;

final class ClipboardTouchConsumer
  implements View.OnTouchListener
{
  final ClipboardMgrActivity activity;

  ClipboardTouchConsumer(ClipboardMgrActivity activity)
  {
    this.activity = activity;
  }

  public final boolean onTouch(View view, MotionEvent event)
  {
    return true;
  }
}
