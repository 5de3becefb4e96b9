/*
 * Each time the phrase edit dialog is dismissed, clears currentPreference and editingPhrase, so a
 * later opening does not act on an old selection.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

final class PhraseDialogDismissListener
  implements DialogInterface.OnDismissListener
{
  final CustomPhraseMgrActivity activity;

  PhraseDialogDismissListener(CustomPhraseMgrActivity activity)
  {
    this.activity = activity;
  }

  public final void onDismiss(DialogInterface dialog)
  {
    this.activity.currentPreference = null;
    this.activity.editingPhrase = null;
  }
}
