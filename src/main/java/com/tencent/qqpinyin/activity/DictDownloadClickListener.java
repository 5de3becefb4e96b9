/*
 * Starts a dictionary download once the user confirms. It shows a cancellable horizontal progress
 * dialog and creates one ApkDownloadHandler for it. It starts two threads that share that handler:
 * activity.updateThread runs WaitResultRunnable, and activity.checkThread runs ApkDownloadTask.
 * Before the threads start, updateFrequencyDays is set to -4 and updateChecking is cleared.
 */
package com.tencent.qqpinyin.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.tencent.qqpinyin.pad.R;

/**
 * 确认下载后显示进度对话框并启动下载线程
 */
final class DictDownloadClickListener implements DialogInterface.OnClickListener {
    final AboutInputSettingActivity activity;
    final String label;

    DictDownloadClickListener(AboutInputSettingActivity activity, String labelToDownload) {
        this.activity = activity;
        label = labelToDownload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ProgressDialog progressDlg = new ProgressCancelDialog(this, activity.context);
        // Style 1 is ProgressDialog.STYLE_HORIZONTAL, a bar whose range is set to 0 to 100 below.
        progressDlg.setProgressStyle(1);
        progressDlg.setTitle(activity.context.getString(R.string.download));
        progressDlg.setIcon(R.drawable.icon);
        progressDlg.setMax(100);
        progressDlg.setMessage(activity.context.getString(R.string.download_wait_message));
        progressDlg.setButton(activity.context.getString(R.string.cancel), new SkinDownloadCancelListener(this));
        progressDlg.show();

        // The handler is built with the dialog before either thread exists, so both threads report
        // through the same dialog.
        ApkDownloadHandler handler = new ApkDownloadHandler(this, progressDlg);
        activity.updateFrequencyDays = -4;
        activity.updateChecking = false;
        ApkDownloadTask task = new ApkDownloadTask(this, handler);
        WaitResultRunnable waitResultRunnable = new WaitResultRunnable(this, handler);
        activity.updateThread = new Thread(waitResultRunnable);
        // The waiting thread is started before the download thread.
        activity.updateThread.start();
        activity.checkThread = new Thread(task);
        activity.checkThread.start();
    }
}
