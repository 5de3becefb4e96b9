/*
 * Applies a downloaded skin preview to whichever grid cell currently carries the request key as
 * its tag. If no cell has that tag, because it scrolled away or was reused, or if the download
 * failed, nothing happens.
 */
package com.tencent.qqpinyin.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class SkinImageCallback implements BitmapCallback {
    final SkinGridAdapter adapter;

    SkinImageCallback(SkinGridAdapter skinGridAdapter) {
        this.adapter = skinGridAdapter;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, String pkgName) {
        ImageView view = (ImageView) this.adapter.grid.findViewWithTag(pkgName);
        if (bitmap != null && view != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
