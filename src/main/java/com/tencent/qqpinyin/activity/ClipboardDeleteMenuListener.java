/*
 * Builds a one-item context menu with the header icon, the title and a single delete entry.
 */
package com.tencent.qqpinyin.activity;

import android.view.ContextMenu;
import android.view.View;

import com.tencent.qqpinyin.pad.R;

final class ClipboardDeleteMenuListener
  implements View.OnCreateContextMenuListener
{
  final ClipboardMgrActivity activity;

  ClipboardDeleteMenuListener(ClipboardMgrActivity activity)
  {
    this.activity = activity;
  }

  public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
  {
    menu.setHeaderIcon(R.drawable.icon);
    menu.setHeaderTitle(R.string.clipboard_mgr_menu_title);
    // This delete item is group 0, id 1, unlike the group 1, id 4 delete item of
    // ClipboardContextMenuListener.
    menu.add(0, 1, 0, R.string.clipboard_mgr_menu_del);
  }
}
