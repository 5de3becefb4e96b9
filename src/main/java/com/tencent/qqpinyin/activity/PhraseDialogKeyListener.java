/*
 * Key handler for the phrase edit dialog: on the back key it calls dismissEditDialog, but it
 * returns false, so the dialog's own key handling still runs.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class PhraseDialogKeyListener
  implements DialogInterface.OnKeyListener
{
  final CustomPhraseMgrActivity activity;

  PhraseDialogKeyListener(CustomPhraseMgrActivity activity)
  {
    this.activity = activity;
  }

  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    if (KeyEvent.KEYCODE_BACK == keyCode)
      this.activity.dismissEditDialog();
    return false;
  }
}
