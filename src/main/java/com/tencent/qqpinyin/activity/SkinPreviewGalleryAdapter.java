/*
 * Supplies the three thumbnail pages of the online preview gallery, one each for the _jiugong,
 * _quanjianpan and _shouxie images of the skin. Each page's path is basePath plus skinId plus its
 * suffix. The bitmap comes from BitmapLoader, which is given a callback specific to that position;
 * when no bitmap comes back, a default preview drawable is shown instead. Each path is also
 * written to activity.unusedTextL, so after any getView call that field holds the last requested
 * thumbnail path.
 */
package com.tencent.qqpinyin.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.tencent.qqpinyin.image.BitmapLoader;
import com.tencent.qqpinyin.pad.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 皮肤预览界面，滑动gallery小图适配器
 */
final class SkinPreviewGalleryAdapter extends BaseAdapter
{
    final SkinOnlinePreviewActivity activity;
    /**
     * Context used to create each ImageView.
     */
    Context context;

    /**
     * Keyed by position; each getView stores the view it built here.
     */
    private Map views;

    /**
     * Copied from unusedTextL at construction, before getView overwrites that field with full
     * paths, so the handler must set it first.
     */
    String basePath;

    public SkinPreviewGalleryAdapter(SkinOnlinePreviewActivity sOPA, Context c)
    {
        this.activity = sOPA;
        basePath = activity.unusedTextL;

        context = c;
        views = new HashMap();
    }

    public final int getCount()
    {
        // Fixed at three, matching the three cases in getView; any other position would get an
        // ImageView with no image set.
        return 3;
    }

    public final Object getItem(int position)
    {
        return position;
    }

    public final long getItemId(int position)
    {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // A new ImageView is created on every call; convertView is not reused.
        ImageView imageView = new ImageView(context);
        View retView = (View) views.get(position);
        switch (position)
        {
            case 0:
            {
                // Example: basePath base/ and skinId 42 give base/42_jiugong.jpg.
                activity.unusedTextL = basePath + activity.skinId + "_jiugong.jpg";
                // 此处为每一个imageView设置一个tag，这个tag用来判断图片是属于哪一个imageview的
                imageView.setTag(activity.unusedTextL);
                Bitmap bmp = BitmapLoader.loadBitmap(
                        activity.unusedTextL,
                        new ImageTagLoadCallback(this));
                if (bmp != null)
                {
                    imageView.setImageBitmap(bmp);
                    retView = imageView;
                }
                else
                {
                    // 使用默认的图标填充图片资源
                    imageView
                            .setImageResource(R.drawable.skin_preview_default);
                    retView = imageView;
                }
                break;
            }
            case 1:
            {
                activity.unusedTextL = basePath + activity.skinId + "_quanjianpan.jpg";
                // 此处为每一个imageView设置一个tag，这个tag用来判断图片是属于哪一个imageview的
                imageView.setTag(activity.unusedTextL);
                Bitmap bmp = BitmapLoader.loadBitmap(
                        activity.unusedTextL,
                        new ImageTagLoadCallbackB(this));
                if (bmp != null)
                {
                    imageView.setImageBitmap(bmp);
                    retView = imageView;
                }
                else
                {
                    // 使用默认的图标填充图片资源
                    imageView
                            .setImageResource(R.drawable.skin_preview_default);
                    retView = imageView;
                }
                break;
            }
            case 2:
            {
                // Same pattern as positions 0 and 1 with the _shouxie suffix, for example
                // base/42_shouxie.jpg.
                activity.unusedTextL = basePath + activity.skinId + "_shouxie.jpg";
                imageView.setTag(activity.unusedTextL);
                Bitmap bmp = BitmapLoader.loadBitmap(
                        activity.unusedTextL,
                        new ImageTagLoadCallbackC(this));
                if (bmp != null)
                {
                    imageView.setImageBitmap(bmp);
                    retView = imageView;
                }
                else
                {
                    // 使用默认的图标填充图片资源
                    imageView
                            .setImageResource(R.drawable.skin_preview_default);
                    retView = imageView;
                }
                break;
            }
        }
        if (null != retView)
        {
            // -1 and -1 are MATCH_PARENT, so each thumbnail fills the gallery's width and height.
            retView.setLayoutParams(new Gallery.LayoutParams(
                    -1, -1));
            views.put(position, retView);
        }
        return imageView;
    }
}
