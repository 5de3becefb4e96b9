/*
 * Receives SyncTask's messages while a category dictionary downloads; downloadCateDict hands this
 * handler straight to the task, so no waiter thread is involved. Progress updates the bar, and
 * every final code also starts the download report upload on a new thread stored as workerThread.
 * On success the elapsed time is logged and the downloaded file is imported through importDict; on
 * failure an alert anchored to the view appears.
 */
package com.tencent.qqpinyin.settings;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.qqpinyin.log.Logger;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.server.IMContext;
import com.tencent.qqpinyin.widget.QAlertDialog;

final class CateDictDownloadHandler extends Handler {
    /**
     * Wall-clock millisecond value taken when the download began.
     */
    final long startTime;
    final Runnable onFinish;
    final String filePath;
    final String url;
    final boolean isUpdate;
    final IMContext imContext;
    final View view;
    final DictUpdateController owner;

    CateDictDownloadHandler(DictUpdateController updateController, Runnable reportTask, long startTime, String targetfile, String imDict, View view, boolean isUpdate, IMContext imContext) {
        super();
        this.owner = updateController;
        this.onFinish = reportTask;
        this.startTime = startTime;
        this.filePath = targetfile;
        this.url = imDict;
        this.view = view;
        this.isUpdate = isUpdate;
        this.imContext = imContext;
    }

    public final void handleMessage(Message message) {
        if (owner.progressDialog != null) {
            // A new report upload thread starts once the download ends, not on progress, and replaces
            // workerThread.
            if (message.what != 3) {
                owner.workerThread = new Thread(onFinish);
                owner.workerThread.start();
            }
            if (message.what == 1) {
                Context context = owner.context;
                StringBuilder sb = new StringBuilder("downLoadCateDict:");
                // Elapsed milliseconds: a start of 1000 and a finish of 3500 logs
                // "downLoadCateDict:2500".
                sb.append(System.currentTimeMillis() - startTime);
                Logger.getInstance().writeLog("TimeTest", sb.toString());
                // Closed here because importDict replaces progressDialog with its own dialog,
                // leaving no reference to this one.
                owner.progressDialog.cancel();
                // ImportResultHandler2 removes the downloaded file once the import has read it.
                owner.importDict(filePath, url, view, isUpdate, imContext);
            } else if (message.what == 2) {
                owner.progressDialog.cancel();

                QAlertDialog qaD = new QAlertDialog(owner.context,
                        owner.context.getString(R.string.alert),
                        owner.context.getString(R.string.download_fail_message), 1);
                qaD.setPareView(view);
                qaD.show();
            } else if (message.what == 3) {
                double finishPercent = message.getData().getDouble("finishPercent");
                // finishPercent is a fraction of 1, scaled to the bar's max of 100.
                owner.progressDialog.setProgress((int) (finishPercent * 100));
            } else if (message.what == -3) {
                owner.progressDialog.cancel();
            }
            super.handleMessage(message);
        }
    }
}
