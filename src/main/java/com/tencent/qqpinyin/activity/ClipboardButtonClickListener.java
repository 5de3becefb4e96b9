package com.tencent.qqpinyin.activity;

import android.view.View;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.task.ClipboardSyncTask;

final class ClipboardButtonClickListener
  implements View.OnClickListener
{
  final ClipboardViewBinder binder;

  ClipboardButtonClickListener(ClipboardViewBinder binder)
  {
    this.binder = binder;
  }

  public final void onClick(View view)
  {
    // Marks pending row 0 and uploads the button's tag text on a new thread while a loading
    // dialog shows. The tag must have been set by ClipboardViewBinder.
    this.binder.activity.pendingIndex = 0;
    this.binder.activity.currentContent = view.getTag().toString();
    this.binder.activity.showProgress(R.string.clipboard_mgr_loading_upload_title, R.string.clipboard_mgr_loading_upload_message);
    new Thread(new ClipboardSyncTask(this.binder.activity, this.binder.activity.taskHandler).fetchMany(new String[] { this.binder.activity.currentContent })).start();
  }
}
