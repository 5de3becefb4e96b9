/*
 * Builds the custom phrase context menu with the header icon and title and two entries: edit with
 * id 100 at order 0, and delete with id 101 at order 1.
 */
package com.tencent.qqpinyin.activity;

import android.view.ContextMenu;
import android.view.View;

import com.tencent.qqpinyin.pad.R;

final class PhraseContextMenuListener
  implements View.OnCreateContextMenuListener
{
  final CustomPhraseMgrActivity activity;

  PhraseContextMenuListener(CustomPhraseMgrActivity activity)
  {
    this.activity = activity;
  }

  public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
  {
    menu.setHeaderIcon(R.drawable.icon);
    menu.setHeaderTitle(R.string.customphrase_menu_title);
    // The item labels are resolved to strings here, while the header title is passed as a resource
    // id.
    menu.add(0, 100, 0, this.activity.getString(R.string.customphrase_menu_edit));
    menu.add(0, 101, 1, this.activity.getString(R.string.customphrase_menu_del));
  }
}
