/*
 * Grid click listener whose behaviour depends on pageMode. In mode 0 it shows the full-screen
 * loader, hides the grid, resets the categories and skin list, puts the type_name from skinList
 * into the top guide, and starts a thread that loads skins for that type_id. In any other mode it
 * shows a download error toast when there is no network connection, or else opens
 * SkinOnlinePreviewActivity for the entry's skin_id.
 */
package com.tencent.qqpinyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.pad.R;

final class SkinCategoryItemClickListener implements AdapterView.OnItemClickListener {
    final SkinCategoryActivity activity;

    SkinCategoryItemClickListener(SkinCategoryActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.activity.pageMode == 0) {
            this.activity.fullScreenLoading.setVisibility(0);
            // View.INVISIBLE (4) hides the grid but keeps its layout space while the full-screen
            // loader covers it.
            this.activity.skinGrid.setVisibility(4);
            this.activity.resetCategories();
            this.activity.isLoading = false;
            this.activity.resetSkinList();
            String name = ((Bundle) this.activity.skinList.get(position)).getString("type_name");
            this.activity.topGuide.setText(this.activity.getString(R.string.navigation_str, new Object[]{name}));
            this.activity.categoryId = ((Bundle) this.activity.skinList.get(position)).getLong("type_id");
            // setSkinsInType is called with categoryId, 0 and "all", and its result becomes the
            // Runnable of the new thread. That thread is stored in loadThread.
            this.activity.loadThread = new Thread(this.activity.skinLoader.setSkinsInType(this.activity.categoryId, 0, "all"));
            this.activity.loadThread.start();
        } else if (!CloudDictService.isNetworkConnected(this.activity)) {
            Toast.makeText(this.activity, R.string.download_error, 1).show();
        } else {
            Intent intent = new Intent(this.activity, SkinOnlinePreviewActivity.class);
            this.activity.pendingId = ((Bundle) this.activity.skinList.get(position)).getLong("skin_id");
            // isdownload is true when the id is already in selectedIds. The id is sent as a String
            // built by concatenation, e.g. 42 becomes "42".
            boolean show_del = this.activity.selectedIds.contains(Long.valueOf(this.activity.pendingId));
            intent.putExtra("isdownload", show_del);
            intent.putExtra("skinid", "" + this.activity.pendingId);
            this.activity.startActivity(intent);
        }
    }
}
