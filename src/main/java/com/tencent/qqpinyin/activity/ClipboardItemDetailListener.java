/*
 * On a row click, shows that row's clipboard text in a dialog that has a detail title and a single
 * confirm button.
 */
package com.tencent.qqpinyin.activity;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.widget.QAlertDialog;

import java.util.Map;

final class ClipboardItemDetailListener
  implements AdapterView.OnItemClickListener
{
  final ClipboardMgrActivity activity;

  ClipboardItemDetailListener(ClipboardMgrActivity activity)
  {
    this.activity = activity;
  }

  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Positions past the end of clipboardList are ignored.
    if (position < this.activity.clipboardList.size())
    {
      // Each list entry is a Map, and its "content" key holds the full clipboard text shown as the
      // message.
      Map entry = (Map)this.activity.clipboardList.get(position);
      String content = (String)entry.get("content");
      ClipboardMgrActivity owner = this.activity;
      // The confirm button has a null listener, so this dialog does nothing beyond showing the
      // text.
      new QAlertDialog(owner).setTitle(R.string.clipboard_mgr_dialog_title_detail).setMessage(content).setPositiveButton(R.string.clipboard_mgr_dialog_button_sure, null).show();
    }
  }
}
