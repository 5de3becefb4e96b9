/*
 * Dialog button listener, holding a DictDownloadClickListener in a field named activity, that
 * stops a download. It cancels the HttpDownloader for the context, then interrupts the thread and
 * cancelThread, each only if it exists. An interrupt only sets the thread's flag.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

import com.tencent.qqpinyin.cloud.HttpDownloader;

final class SkinDownloadCancelListener implements DialogInterface.OnClickListener {
    final DictDownloadClickListener activity;

    SkinDownloadCancelListener(DictDownloadClickListener activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        HttpDownloader.getInstance(this.activity.activity.context).cancel();
        if (this.activity.activity.thread != null) {
            this.activity.activity.thread.interrupt();
        }
        if (this.activity.activity.cancelThread != null) {
            this.activity.activity.cancelThread.interrupt();
        }
    }
}
