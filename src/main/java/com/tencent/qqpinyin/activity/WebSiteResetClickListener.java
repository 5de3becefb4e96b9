/*
 * Opens the edit dialog for a new entry. Clearing editingItem makes the save listener treat the
 * result as an add. The fields are emptied only when no rejected save has left dirty set.
 */
package com.tencent.qqpinyin.activity;

import android.view.View;

final class WebSiteResetClickListener implements View.OnClickListener {

    final WebSiteMgrActivity activity;


    WebSiteResetClickListener(WebSiteMgrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.editingItem = null;
        if (!activity.dirty) {
            activity.siteNameInput.setText("");
            activity.siteUrlInput.setText("");
            activity.inputStringInput.setText("");
        }
        activity.showEditDialog();
    }

}
