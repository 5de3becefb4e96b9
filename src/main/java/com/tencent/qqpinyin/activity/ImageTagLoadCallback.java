/*
 * Puts a loaded bitmap into the preview gallery's ImageView whose tag matches the load's tag.
 */
package com.tencent.qqpinyin.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tencent.qqpinyin.image.BitmapCallback;

/**
 * 图片加载结束回调函数
 * */
final class ImageTagLoadCallback implements BitmapCallback {

    final SkinPreviewGalleryAdapter owner;

    ImageTagLoadCallback(SkinPreviewGalleryAdapter activity) {
        owner = activity;
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, String tag) {
        ImageView image = (ImageView) owner.activity.previewGallery
                .findViewWithTag(tag);

        // A null from findViewWithTag means no gallery child still carries the tag; such bitmaps
        // are dropped, and so are null ones.
        if (bitmap != null && image != null) {
            image.setImageBitmap(bitmap);
        }
    }
}
