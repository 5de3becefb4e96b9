/*
 * Dialog button handler that uploads the text typed in the clipboard edit box on a new thread and
 * covers the box with a progress view while it runs; blank input only shows a tip.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.task.ClipboardSyncTask;

final class ClipboardUploadClickListener
  implements DialogInterface.OnClickListener
{
  final ClipboardMgrActivity activity;

  ClipboardUploadClickListener(ClipboardMgrActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.setBusy(false);
    String text = this.activity.contentEdit.getText().toString();
    // Text made only of whitespace counts as no input.
    if ((!TextUtils.isEmpty(text)) && (text.trim().length() > 0))
    {
      // Button -1 is the dialog's positive button, and it is disabled while the upload runs.
      this.activity.editDialog.getButton(-1).setEnabled(false);
      this.activity.currentContent = text;
      // The progress view takes the edit box's width and height, so it covers the box exactly.
      this.activity.progressView.measure(0, this.activity.contentEdit.getHeight());
      this.activity.progressView.setVisibility(0);
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.activity.contentEdit.getWidth(), this.activity.contentEdit.getHeight());
      this.activity.progressView.setLayoutParams(layoutParams);
      new Thread(new ClipboardSyncTask(this.activity, this.activity.taskHandler).fetchMany(new String[] { text })).start();
    }
    else
    {
      this.activity.showTip(R.string.clipboard_mgr_tip_no_input_symbol);
    }
  }
}
