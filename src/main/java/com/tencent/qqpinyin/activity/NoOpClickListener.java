/*
 * Dialog click handler with an empty onClick, so a button using it takes no action of its own.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

final class NoOpClickListener
  implements DialogInterface.OnClickListener
{
  final CustomPhraseMgrActivity activity;

  NoOpClickListener(CustomPhraseMgrActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
  }
}
