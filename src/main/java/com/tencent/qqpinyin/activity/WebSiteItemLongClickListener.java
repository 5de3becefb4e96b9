/*
 * Records the long-pressed preference and turns its key back into editingItem, using the result of
 * findSameItem.
 */
package com.tencent.qqpinyin.activity;

import android.preference.Preference;
import android.view.View;
import android.widget.AdapterView;

final class WebSiteItemLongClickListener implements
        AdapterView.OnItemLongClickListener {

    final WebSiteMgrActivity activity;

    WebSiteItemLongClickListener(WebSiteMgrActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                    int position, long id) {
        activity.clickedPreference = (Preference) activity.preferenceScreen
                .getRootAdapter().getItem(position);
        if (activity.clickedPreference != null) {
            String key = activity.clickedPreference.getKey();
            // The key must contain the separator with the encode after it, and a colon in the
            // first part; otherwise arr[1] or substring throws. Only the first colon splits, so
            // "foo:bar:8080" gives the name "foo" and the URL "bar:8080". Names contain no colon
            // because the save listener forbids it.
            String[] arr = key.split(" \u30ba ");
            activity.editingItem = new WebSiteEntry(activity);
            activity.editingItem.encode = arr[1];
            int idx = arr[0].indexOf(":");
            activity.editingItem.siteName = arr[0]
                    .substring(0, idx);
            activity.editingItem.siteUrl = arr[0]
                    .substring(idx + 1);
            activity.editingItem = WebSiteMgrActivity.findSameItem(
                    activity, activity.editingItem);
        }
        // Returning false leaves the event unconsumed, so the list goes on to open the context
        // menu.
        return false;
    }
}
