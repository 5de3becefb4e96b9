/*
 * Cancel button handler for the phrase edit dialog: clears the dirty flag, so the next add resets
 * the form, then dismisses the dialog.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

final class PhraseDialogCancelListener
  implements DialogInterface.OnClickListener
{
  final CustomPhraseMgrActivity activity;

  PhraseDialogCancelListener(CustomPhraseMgrActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.dirty = false;
    this.activity.dismissEditDialog();
  }
}
