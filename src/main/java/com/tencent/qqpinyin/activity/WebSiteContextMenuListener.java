/*
 * Builds the long-press menu for a website entry, with a title and two items: edit and delete.
 */
package com.tencent.qqpinyin.activity;

import android.view.ContextMenu;
import android.view.View;

import com.tencent.qqpinyin.pad.R;

final class WebSiteContextMenuListener implements View.OnCreateContextMenuListener {

    final WebSiteMgrActivity activity;

    WebSiteContextMenuListener(WebSiteMgrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                     ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle(R.string.web_site_menu_title);
        // The ids 100 and 101 are what menu selection handling has to match; the order arguments 0
        // and 1 put edit before delete.
        menu.add(0, 100, 0, activity.getString(R.string.web_site_menu_edit));
        menu.add(0, 101, 1, activity.getString(R.string.web_site_menu_del));
    }

}
