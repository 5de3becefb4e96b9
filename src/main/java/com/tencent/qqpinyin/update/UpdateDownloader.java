package com.tencent.qqpinyin.update;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads a new application package through the system download manager, into the public
 * download folder, with a notification the user can open when it is done.
 */
public final class UpdateDownloader {
    private final Context context;

    public UpdateDownloader(Context context) {
        this.context = context;
    }

    public long download(String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "newPackage.apk");
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager manager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        return manager.enqueue(request);
    }
}
