/*
 * Deletes the long-pressed website preference once the user confirms. Success or failure is
 * reported in a tip dialog, then the count label is refreshed and the selection is cleared.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

import com.tencent.qqpinyin.pad.R;

final class WebSiteDeleteConfirmListener implements DialogInterface.OnClickListener {

    final WebSiteMgrActivity activity;

    WebSiteDeleteConfirmListener(WebSiteMgrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no clicked preference nothing happens, not even the count update.
        if (activity.clickedPreference != null) {
            if (WebSiteMgrActivity.removeEditingPreference(
                    activity, activity.clickedPreference)) {
                WebSiteMgrActivity.showTipDialog(
                        activity,
                        activity.getString(R.string.web_site_tip_site_del_succ));
            } else {
                WebSiteMgrActivity.showTipDialog(activity,
                        activity.getString(R.string.web_site_tip_site_del_fail));
            }
            activity.updateCountLabel();
            // Both references are cleared so that a later save is handled as an add, not as an
            // edit of the removed entry.
            activity.clickedPreference = null;
            activity.editingItem = null;
        }
    }
}
