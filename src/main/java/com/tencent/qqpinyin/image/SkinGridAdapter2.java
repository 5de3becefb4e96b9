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
import com.tencent.qqpinyin.settings.SkinInfo;
import com.tencent.qqpinyin.settings.SkinManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Grid of the installed skins. Each item is a Map built from the SkinManager's records, with the
 * keys skin_id, skin_name, skin_checked, skin_data_path, skin_preview_path, skin_port_bg_path and
 * skin_land_bg_path.
 */
public final class SkinGridAdapter2 extends BaseAdapter {
    private final Context context;
    private final SkinManager skinManager;
    private List skinList;
    private final Map previews = new HashMap();

    public SkinGridAdapter2(Context context) {
        this.context = context;
        this.skinManager = SkinManager.create(context);
        loadSkinList();
    }

    public final List loadSkinList() {
        skinList = new ArrayList();
        for (Iterator it = skinManager.getSkinList().iterator(); it.hasNext(); ) {
            SkinInfo info = (SkinInfo) it.next();
            Map item = new HashMap();
            item.put("skin_id", Long.valueOf(info.skinId));
            item.put("skin_name", info.skinName);
            item.put("skin_checked", Boolean.valueOf(info.skinChecked));
            item.put("skin_data_path", info.skinDataPath);
            item.put("skin_preview_path", info.skinPreviewPath);
            item.put("skin_port_bg_path", info.skinPortBgPath);
            item.put("skin_land_bg_path", info.skinLandBgPath);
            skinList.add(item);
        }
        return skinList;
    }

    public final List getSkinList() {
        return skinList;
    }

    /**
     * Rereads the records; the previews are decoded again as the grid asks for them.
     */
    public final void refresh() {
        clearBitmaps();
        loadSkinList();
        notifyDataSetChanged();
    }

    /**
     * Writes the in-use mark of every listed skin back to its record.
     */
    public final void save() {
        for (Iterator it = skinList.iterator(); it.hasNext(); ) {
            Map item = (Map) it.next();
            SkinInfo info = skinManager.getSkinById(((Long) item.get("skin_id")).longValue());
            if (info != null) {
                info.skinChecked = ((Boolean) item.get("skin_checked")).booleanValue();
                skinManager.saveSkin(info);
            }
        }
    }

    public final boolean deleteSkinFile(String path) {
        return path != null && new File(path).delete();
    }

    public final String getPreviewPath(int position) {
        return (String) ((Map) skinList.get(position)).get("skin_preview_path");
    }

    public final void clearBitmaps() {
        for (Iterator it = previews.values().iterator(); it.hasNext(); ) {
            Bitmap bitmap = (Bitmap) it.next();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        previews.clear();
    }

    public final int getCount() {
        return skinList.size();
    }

    public final Object getItem(int position) {
        return skinList.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, null);
        }
        Map item = (Map) skinList.get(position);
        ((TextView) convertView.findViewById(R.id.skin_name)).setText((String) item.get("skin_name"));
        convertView.findViewById(R.id.download_number).setVisibility(View.GONE);
        convertView.findViewById(R.id.use).setVisibility(
                ((Boolean) item.get("skin_checked")).booleanValue() ? View.VISIBLE : View.GONE);
        String path = getPreviewPath(position);
        if (!previews.containsKey(path)) {
            previews.put(path, path == null ? null : BitmapFactory.decodeFile(path));
        }
        Bitmap preview = (Bitmap) previews.get(path);
        ImageView icon = (ImageView) convertView.findViewById(R.id.skinpreview);
        if (preview != null) {
            icon.setImageBitmap(preview);
        } else {
            icon.setImageResource(R.drawable.skin_preview_default);
        }
        return convertView;
    }
}
