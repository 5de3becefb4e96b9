/*
 * List adapter for a file browser built from two parallel lists: items gives each row's label key
 * and paths its full file path at the same position. A row whose item is "b1" is drawn as the back
 * entry. Other rows show the file's name with a folder or document icon chosen by
 * File.isDirectory. The three icons are decoded once in the constructor and shared by all rows.
 */
package com.tencent.qqpinyin.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqpinyin.pad.R;

import java.io.File;
import java.util.List;

public final class FileAdapter extends BaseAdapter {
    private Bitmap backIcon;
    private Bitmap docIcon;
    private Bitmap folderIcon;
    private LayoutInflater inflater;
    private List items;
    /**
     * Must be at least as long as items, since getView indexes both lists at the same position.
     */
    private List paths;

    public FileAdapter(Context context, List items, List paths) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.paths = paths;
        // Decoding up front avoids a resource decode on each getView call.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.back01);
        this.backIcon = bitmap;
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.folder);
        this.folderIcon = bitmap;
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.doc);
        this.docIcon = bitmap;
    }

    public final int getCount() {
        return this.items.size();
    }

    public final Object getItem(int position) {
        return this.items.get(position);
    }

    public final long getItemId(int position) {
        return (long) position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        FileViewHolder holder;
        // FileViewHolder keeps the two child views as the row's tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.file_row, null);
            holder = new FileViewHolder(this);
            holder.nameView = (TextView) convertView.findViewById(R.id.text);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (FileViewHolder) convertView.getTag();
        }
        File file = new File(((String) this.paths.get(position)).toString());
        // The back row shows the fixed label "返回" and the back icon, whatever its path holds.
        if (((String) this.items.get(position)).toString().equals("b1")) {
            holder.nameView.setText("返回");
            holder.iconView.setImageBitmap(this.backIcon);
        } else {
            holder.nameView.setText(file.getName());
            // isDirectory is false for a path that does not exist, so missing entries get the
            // document icon.
            holder.iconView.setImageBitmap(file.isDirectory() ? this.folderIcon : this.docIcon);
        }
        return convertView;
    }
}
