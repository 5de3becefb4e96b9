/*
 * List adapter for recommended apps, each row a Bundle with id, name, size, desc, file_url and
 * jump_url. A row whose id is not yet in the shared loadedIds set shows a placeholder and starts a
 * SavePicTask thread. When RecommendHandler hears back, it records the id and refreshes the list.
 * The next getView then decodes the saved file and keeps it in bitmaps by position. The row button
 * opens jump_url through RecommendClickListener.
 */
package com.tencent.qqpinyin.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.task.SavePicTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class RecommendAdapter extends BaseAdapter {
    /**
     * One slot per position, sized from the list at construction; a slot is filled only once its
     * id is in loadedIds.
     */
    private Bitmap[] bitmaps = null;
    Context context;
    /**
     * Static, so an icon fetched through one adapter instance counts as loaded for every later
     * instance in the process.
     */
    static Set loadedIds = new HashSet();
    private List items;

    public RecommendAdapter(Context context, ArrayList items) {
        this.items = items;
        this.context = context;
        this.bitmaps = new Bitmap[items.size()];
    }

    public final int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    public final Object getItem(int position) {
        return this.items.get(position);
    }

    public final long getItemId(int position) {
        return (long) position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        RecommendViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.recommend_row, null);
            holder = new RecommendViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.recommand_icon);
            holder.name = (TextView) convertView.findViewById(R.id.recommand_name);
            holder.size = (TextView) convertView.findViewById(R.id.recommand_size);
            holder.summary = (TextView) convertView.findViewById(R.id.recommand_summary);
            holder.button = (Button) convertView.findViewById(R.id.recommand_button);
            convertView.setTag(holder);
        } else {
            holder = (RecommendViewHolder) convertView.getTag();
        }
        Bundle bd = (Bundle) this.items.get(position);
        // A missing id reads as 0.
        long id = bd.getLong("id", 0);
        String iconUrl = bd.getString("file_url");
        String jumpUrl = bd.getString("jump_url");
        String name = bd.getString("name");
        SavePicTask task;
        if (loadedIds.contains(Long.valueOf(id))) {
            if (this.bitmaps[position] == null) {
                // The path comes from the recommand_pic_path string formatted with the id; it is
                // decoded once per position and then reused from bitmaps.
                this.bitmaps[position] = BitmapFactory.decodeFile(this.context.getString(R.string.recommand_pic_path, new Object[]{String.valueOf(id)}));
            }
            holder.icon.setImageBitmap(this.bitmaps[position]);
        } else {
            holder.icon.setImageResource(R.drawable.recommand);
            // Each getView of a row not yet loaded starts another thread, so scrolling past it
            // again before the reply can start several fetches for one id.
            task = new SavePicTask(this.context, new RecommendHandler(this, id), iconUrl, id);
            new Thread(task).start();
        }
        holder.button.setOnClickListener(new RecommendClickListener(this, name, id, jumpUrl));
        holder.name.setText(name);
        // size is divided by 1000, so 2500 shows as 大小：2.5M.
        holder.size.setText("大小：" + (((double) bd.getInt("size")) / 1000.0d) + "M");
        holder.summary.setText(bd.getString("desc"));
        return convertView;
    }
}
