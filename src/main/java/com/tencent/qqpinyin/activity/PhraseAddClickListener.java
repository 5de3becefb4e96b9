/*
 * Opens the phrase edit dialog to add a new phrase: clears editingPhrase and, unless the form is
 * dirty, resets the fields to empty text, position 1 and the qwerty keyboard.
 */
package com.tencent.qqpinyin.activity;

import android.view.View;

final class PhraseAddClickListener
  implements View.OnClickListener
{
  final CustomPhraseMgrActivity activity;

  PhraseAddClickListener(CustomPhraseMgrActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    this.activity.editingPhrase = null;
    // A dirty form keeps the input it already holds.
    if (!this.activity.dirty)
    {
      this.activity.phraseEdit.setText("");
      this.activity.inputEdit.setText("");
      this.activity.positionEdit.setText("1");
      this.activity.digitKbCheck.setChecked(false);
      this.activity.qwertyKbCheck.setChecked(true);
    }
    this.activity.showEditDialog();
  }
}
