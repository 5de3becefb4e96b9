/*
 * Delivers a finished download to its BitmapCallback on the thread the handler was created on,
 * passing the bitmap from msg.obj, possibly null, with the requested key.
 */
package com.tencent.qqpinyin.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class LoadHandler extends Handler {
    final BitmapCallback callback;
    final String url;

    LoadHandler(BitmapCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    public final void handleMessage(Message msg) {
        this.callback.onBitmapLoaded((Bitmap) msg.obj, this.url);
    }
}
