/*
 * Receives a bitmap fetched in the background, together with the key it was requested under; the
 * bitmap is null when the fetch failed.
 */
package com.tencent.qqpinyin.image;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap, String url);
}
