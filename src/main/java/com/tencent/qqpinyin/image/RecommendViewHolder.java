/*
 * Caches a recommendation row's five child views; RecommendAdapter stores it as the row's tag and
 * refills it on each getView.
 */
package com.tencent.qqpinyin.image;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class RecommendViewHolder {
    public Button button;
    public ImageView icon;
    public TextView name;
    public TextView size;
    public TextView summary;

    RecommendViewHolder() {
    }
}
