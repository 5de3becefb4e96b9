/*
 * On any message from its SavePicTask, marks that app id as loaded in the shared set and refreshes
 * the adapter, so getView decodes the saved icon.
 */
package com.tencent.qqpinyin.image;

import android.os.Handler;
import android.os.Message;

final class RecommendHandler extends Handler {
    final RecommendAdapter adapter;
    final long id;

    RecommendHandler(RecommendAdapter recommendAdapter, long id) {
        this.adapter = recommendAdapter;
        this.id = id;
    }

    public final void handleMessage(Message msg) {
        RecommendAdapter.loadedIds.add(Long.valueOf(this.id));
        this.adapter.notifyDataSetChanged();
    }
}
