/*
 * Button handler on guide page 3 that empties and drops the adapter's cached page views, then
 * finishes the guide activity.
 */
package com.tencent.qqpinyin.activity;

import android.view.View;

final class GuideFutureClearClickListener implements View.OnClickListener {
    final GuideFutureAdapter adapter;
    
    GuideFutureClearClickListener(GuideFutureAdapter adapter) {
        this.adapter = adapter;
    }

	public final void onClick(View v) {
        if (adapter.itemCache != null) {
            adapter.itemCache.clear();
        }
        adapter.itemCache = null;
        adapter.activity.finish();
	}
}
