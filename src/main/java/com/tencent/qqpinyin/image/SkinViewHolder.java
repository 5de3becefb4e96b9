/*
 * Caches a skin grid cell's four child views, so SkinGridAdapter.getView can rebind a recycled
 * cell without findViewById.
 */
package com.tencent.qqpinyin.image;

import android.widget.ImageView;
import android.widget.TextView;

public final class SkinViewHolder {
    final SkinGridAdapter adapter;
    public TextView downloadView;
    public ImageView iconView;
    public TextView nameView;
    public TextView useView;

    public SkinViewHolder(SkinGridAdapter skinGridAdapter) {
        this.adapter = skinGridAdapter;
    }
}
