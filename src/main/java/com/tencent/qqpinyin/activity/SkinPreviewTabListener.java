/*
 * Blocks a switch to the tab with id tab2 while there is no network connection. It shows a long
 * error toast and sends the tab host back to tab 0.
 */
package com.tencent.qqpinyin.activity;

import android.widget.TabHost;
import android.widget.Toast;

import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.pad.R;

/**
 * Tab切换监听
 * */
final class SkinPreviewTabListener implements TabHost.OnTabChangeListener {

    final SkinPreviewActivity activity;


    SkinPreviewTabListener(SkinPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String tabId) {
        if (tabId.equals("tab2")) {
            if (!CloudDictService.isNetworkConnected(activity)) {
                Toast.makeText(activity, R.string.download_error,
                        Toast.LENGTH_LONG).show();
                // Switching back reports tab 0's id to this listener again, and that call does
                // nothing unless that id is also tab2.
                activity.tabHost.setCurrentTab(0);
            }
        }

    }
}
