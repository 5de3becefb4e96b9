/*
 * Pool task queued by BitmapLoader.loadBitmap: downloads the bitmap for url off the UI thread and
 * posts the result to its handler as message 0, with null on failure.
 */
package com.tencent.qqpinyin.image;

import android.graphics.Bitmap;
import android.os.Handler;

final class LoadRunnable implements Runnable {
    final Handler handler;
    final String url;

    LoadRunnable(String url, Handler handler) {
        this.url = url;
        this.handler = handler;
    }

    public final void run() {
        Bitmap bmp = BitmapLoader.downloadBitmap(this.url);
        this.handler.sendMessage(this.handler.obtainMessage(0, bmp));
    }
}
