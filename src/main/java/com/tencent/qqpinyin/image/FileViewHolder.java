/*
 * Holds a file row's icon and name views; FileAdapter attaches it as the row's tag so recycled
 * rows skip view lookups.
 */
package com.tencent.qqpinyin.image;

import android.widget.ImageView;
import android.widget.TextView;

final class FileViewHolder {
    final FileAdapter adapter;
    ImageView iconView;
    TextView nameView;

    FileViewHolder(FileAdapter fileAdapter) {
        this.adapter = fileAdapter;
    }
}
