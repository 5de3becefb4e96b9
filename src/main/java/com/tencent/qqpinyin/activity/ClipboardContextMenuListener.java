/*
 * Builds the context menu for a clipboard list row: the header icon and title, then a delete item
 * and a copy item, both in group 1.
 */
package com.tencent.qqpinyin.activity;

import android.view.ContextMenu;
import android.view.View;

import com.tencent.qqpinyin.pad.R;

final class ClipboardContextMenuListener
  implements View.OnCreateContextMenuListener
{
  final ClipboardMgrActivity activity;

  ClipboardContextMenuListener(ClipboardMgrActivity activity)
  {
    this.activity = activity;
  }

  public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
  {
    menu.setHeaderIcon(R.drawable.icon);
    menu.setHeaderTitle(R.string.clipboard_mgr_menu_title);
    // Ids 4 (delete) and 5 (copy) in group 1 keep these items apart from the group 0, id 1 delete
    // item that ClipboardDeleteMenuListener adds.
    menu.add(1, 4, 0, R.string.clipboard_mgr_menu_del);
    menu.add(1, 5, 0, R.string.clipboard_mgr_menu_copy);
  }
}
