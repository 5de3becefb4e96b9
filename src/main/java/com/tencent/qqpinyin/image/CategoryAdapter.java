/*
 * List adapter for a dictionary catalogue that mixes folders and dictionary entries. Each item is
 * a CateDictInfo whose dictId is compared with LexiconManager.TYPE_DIR or TYPE_FILE. Folder rows
 * show guid as the name with size in parentheses and a catalogue icon. Entry rows show the name,
 * word count and description from detail. getItem returns the same string a row shows as its name.
 */
package com.tencent.qqpinyin.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.CateDictInfo;
import com.tencent.qqpinyin.settings.LexiconManager;

import java.util.List;

public final class CategoryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List items;

    public CategoryAdapter(Context context, List items) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
    }

    public final int getCount() {
        // A null list gives an empty view rather than an exception.
        return this.items != null ? this.items.size() : 0;
    }

    public final Object getItem(int position) {
        if (this.items != null) {
            if (((CateDictInfo) this.items.get(position)).dictId == LexiconManager.TYPE_DIR) {
                return ((CateDictInfo) this.items.get(position)).guid;
            }
            if (((CateDictInfo) this.items.get(position)).dictId == LexiconManager.TYPE_FILE) {
                return ((CateDictInfo) this.items.get(position)).detail.name;
            }
        }
        // Items whose dictId is neither type, and any item of a null list, yield an empty string.
        return "";
    }

    public final long getItemId(int position) {
        return (long) position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        if (((CateDictInfo) this.items.get(position)).dictId == LexiconManager.TYPE_DIR) {
            TextView tv;
            ImageView iv;
            TextView desc;
            if (convertView == null) {
                // A recycled view is reused as it is; only a null convertView is inflated.
                convertView = this.inflater.inflate(R.layout.cate_dict_cata_row, null);
            }
            tv = (TextView) convertView.findViewById(R.id.name);
            iv = (ImageView) convertView.findViewById(R.id.icon);
            desc = (TextView) convertView.findViewById(R.id.citiao);
            tv.setText(((CateDictInfo) this.items.get(position)).guid);
            // Example: a folder with size 12 shows "  (12)" after its name.
            desc.setText("  (" + String.valueOf(((CateDictInfo) this.items.get(position)).size) + ")");
            iv.setImageResource(R.drawable.dict_catalog);
        } else {
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.cate_dict_row, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.name);
            ImageView iv = (ImageView) convertView.findViewById(R.id.icon);
            TextView num = (TextView) convertView.findViewById(R.id.citiao);
            TextView info = (TextView) convertView.findViewById(R.id.descrip);
            tv.setText(((CateDictInfo) this.items.get(position)).detail.name);
            // The word count follows the cate_total_title text directly, e.g. that title followed
            // by 3500.
            num.setText(this.context.getString(R.string.cate_total_title) + String.valueOf(((CateDictInfo) this.items.get(position)).detail.wordNumber));
            info.setText(((CateDictInfo) this.items.get(position)).detail.description);
            iv.setImageResource(R.drawable.dict_item);
        }
        return convertView;
    }
}
