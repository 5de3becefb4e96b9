/*
 * Grid adapter for skin listings whose Bundles are either skins (non-zero skin_id) or skin
 * categories (skin_id 0). Skin cells show the name, the download count and a downloaded label when
 * the id appears in downloaded; category cells show type_name. In both cases the preview goes
 * through BitmapLoader under a path key. That key is also set as the ImageView's tag, so
 * SkinImageCallback can find the cell in grid when an async download finishes. updateSkins
 * replaces or appends data and can refill or clear downloaded.
 */
package com.tencent.qqpinyin.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.SkinInfo;
import com.tencent.qqpinyin.settings.SkinManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SkinGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * Package-visible so SkinImageCallback can look up cells by tag.
     */
    GridView grid;
    private LayoutInflater inflater;
    /**
     * Ids of skins shown as downloaded; replaced by the caller's list in the four-argument
     * constructor.
     */
    private List downloaded = new ArrayList();
    private SkinManager skinManager;
    /**
     * The adapter's own copy of the data, so later changes to the caller's list show only after
     * updateSkins.
     */
    private ArrayList skins = new ArrayList();

    public SkinGridAdapter(Context context, ArrayList data, GridView grid) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.skins.addAll(data);
        this.grid = grid;
        // SkinManager supplies the installed skin list used when updateSkins refills downloaded.
        this.skinManager = SkinManager.create(this.context);
    }

    /**
     * For grids of online skins: downloaded holds the ids of installed skins and stays shared with
     * the caller, which adds to it.
     */
    public SkinGridAdapter(Context context, ArrayList data, GridView grid, List downloaded) {
        this(context, data, grid);
        this.downloaded = downloaded;
    }

    /**
     * Appends the next page of skins.
     */
    public final void addItems(ArrayList data) {
        // Passes ope -1 with no refresh, so downloaded is left as it is.
        updateSkins(data, Boolean.FALSE, -1);
    }

    /**
     * With bRefresh true, data replaces the list; ope 1 adds every installed skin id to
     * downloaded, ope 0 empties it, and other values leave it alone. With bRefresh false, ope is
     * ignored and data is appended. bRefresh must not be null, since it is unboxed.
     */
    public final void updateSkins(ArrayList data, Boolean bRefresh, int ope) {
        if (bRefresh.booleanValue()) {
            if (ope == 1) {
                Iterator it = this.skinManager.getSkinList().iterator();
                while (it.hasNext()) {
                    // Ids are added without clearing first, so repeated refreshes with ope 1 store
                    // duplicates; the lookup in getView still finds a match.
                    this.downloaded.add(Long.valueOf(((SkinInfo) it.next()).skinId));
                }
            } else if (ope == 0) {
                this.downloaded.clear();
            }
            this.skins.clear();
            this.skins.addAll(data);
        } else {
            this.skins.addAll(data);
        }
        notifyDataSetChanged();
    }

    public final int getCount() {
        // Zero for a null or empty list.
        return (this.skins == null || this.skins.size() == 0) ? 0 : this.skins.size();
    }

    public final Object getItem(int position) {
        return this.skins.get(position);
    }

    public final long getItemId(int position) {
        return (long) position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        SkinViewHolder holder;
        if (convertView == null) {
            holder = new SkinViewHolder(this);
            convertView = this.inflater.inflate(R.layout.grid_item, null);
            holder.useView = (TextView) convertView.findViewById(R.id.use);
            holder.nameView = (TextView) convertView.findViewById(R.id.skin_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.skinpreview);
            holder.downloadView = (TextView) convertView.findViewById(R.id.download_number);
            // An alpha of 130 out of 255 draws the badge background at about half opacity.
            holder.downloadView.getBackground().setAlpha(130);
            convertView.setTag(holder);
        } else {
            holder = (SkinViewHolder) convertView.getTag();
        }
        Bundle bd = (Bundle) this.skins.get(position);
        long skinId = bd.getLong("skin_id");
        String picName;
        // A zero skin_id, including a missing key, marks a category Bundle.
        if (skinId != 0) {
            String name = bd.getString("skin_name");
            int downNum = bd.getInt("download_times");
            // The preview key is file_path followed by the id and _jiugong.jpg: "dir/" and id 12
            // give dir/12_jiugong.jpg, which BitmapLoader stores on disk as 12_jiugong.jpg.
            picName = bd.getString("file_path") + skinId + "_jiugong.jpg";
            holder.nameView.setText(name);
            holder.downloadView.setVisibility(0);
            holder.downloadView.setText(this.context.getString(R.string.download_num, new Object[]{Integer.valueOf(downNum)}));
            holder.downloadView.getBackground().setAlpha(130);
            // The label is hidden first and shown only when an id matches, so a recycled view
            // never keeps its earlier state.
            holder.useView.setVisibility(8);
            for (Long downloadedId : (List<Long>) this.downloaded) {
                if (downloadedId.longValue() == skinId) {
                    holder.useView.setVisibility(0);
                    holder.useView.setText(R.string.downloaded);
                    break;
                }
                holder.useView.setVisibility(8);
            }
        } else {
            bd.getLong("type_id");
            picName = bd.getString("type_name");
            bd.getInt("skin_num");
            String typePic = bd.getString("type_pic");
            holder.nameView.setText(picName);
            holder.downloadView.setVisibility(8);
            holder.useView.setVisibility(8);
            // For categories the preview key becomes type_pic, now that type_name has been shown.
            picName = typePic;
        }
        // Tagging the view with the key lets a late download find this cell; a recycled cell gets
        // the new key, so an older download no longer matches it.
        holder.iconView.setTag(picName);
        // On a cache miss null comes back and the default preview stays until the new
        // SkinImageCallback fills it.
        Bitmap bitmap = BitmapLoader.loadBitmap(picName, new SkinImageCallback(this));
        if (bitmap != null) {
            holder.iconView.setImageBitmap(bitmap);
        } else {
            holder.iconView.setImageResource(R.drawable.skin_preview_default);
        }
        return convertView;
    }
}
