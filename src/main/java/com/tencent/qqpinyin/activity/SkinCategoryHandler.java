/*
 * Handler for skin category loading results. Every message first hides both loading views
 * (View.GONE, 8). Code 0 carries a Bundle whose "option" picks the payload: 102 appends
 * "type_list" entries to skinList and creates the grid adapter on first use, while 103 applies
 * "skin_list" entries when pageMode is 1. Codes 101 and 102 show a network error toast, and 103
 * sets isLoading.
 */
package com.tencent.qqpinyin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.tencent.qqpinyin.image.SkinGridAdapter;
import com.tencent.qqpinyin.pad.R;

import java.util.ArrayList;

final class SkinCategoryHandler extends Handler {
    final SkinCategoryActivity activity;

    SkinCategoryHandler(SkinCategoryActivity activity) {
        this.activity = activity;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message msg) {
        this.activity.fullScreenLoading.setVisibility(8);
        this.activity.bottomLoading.setVisibility(8);
        switch (msg.what) {
            case 0:
                // For code 0, msg.obj must be a Bundle, because the cast and getInt run with no
                // check.
                Bundle data = (Bundle) msg.obj;
                switch (data.getInt("option")) {
                    case 102:
                        ArrayList skins = data.getParcelableArrayList("type_list");
                        if (skins != null) {
                            this.activity.skinList.addAll(skins);
                            // The adapter is created only once. Later batches go to
                            // updateSkins(skins, false, 0) rather than into a new adapter.
                            if (this.activity.skinAdapter == null) {
                                this.activity.skinAdapter = new SkinGridAdapter(this.activity, skins, this.activity.skinGrid);
                                this.activity.skinGrid.setAdapter(this.activity.skinAdapter);
                            } else if (this.activity.skinList != null) {
                                this.activity.skinAdapter.updateSkins(skins, false, 0);
                            }
                        }
                        super.handleMessage(msg);
                        return;
                    case 103:
                        this.activity.skinGrid.setVisibility(0);
                        ArrayList skinItems = data.getParcelableArrayList("skin_list");
                        // The batch is applied only while pageMode is 1; in any other mode it is
                        // dropped and isLoading keeps its value.
                        if (skinItems != null && this.activity.pageMode == 1) {
                            this.activity.isLoading = false;
                            // When selectedItems is empty, the current skinList entries move into
                            // selectedItems, skinList is replaced by the new skins and updateSkins
                            // gets true. Otherwise the skins are appended and updateSkins gets
                            // false.
                            if (this.activity.pageMode == 1 && (this.activity.selectedItems == null || this.activity.selectedItems.size() == 0)) {
                                this.activity.topGuide.setVisibility(0);
                                this.activity.selectedItems.addAll(this.activity.skinList);
                                this.activity.skinList.clear();
                                this.activity.skinList.addAll(skinItems);
                                this.activity.skinAdapter.updateSkins(skinItems, true, 1);
                            } else {
                                this.activity.skinList.addAll(skinItems);
                                this.activity.skinAdapter.updateSkins(skinItems, false, 1);
                            }
                        }
                        super.handleMessage(msg);
                        return;
                    default:
                        super.handleMessage(msg);
                        return;
                }
            case 101:
            case 102:
                // Toast duration 1 is Toast.LENGTH_LONG.
                Toast.makeText(this.activity, R.string.network_error, 1).show();
                break;
            case 103:
                // isLoading set here is cleared again when an option-103 payload arrives while
                // pageMode is 1.
                this.activity.isLoading = true;
                break;
        }
        super.handleMessage(msg);
    }
}
