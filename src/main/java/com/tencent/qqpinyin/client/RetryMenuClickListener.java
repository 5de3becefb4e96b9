/*
 * Handles OK on the empty-selection alert by reopening the function-menu dialog on the same panel,
 * so the user chooses again.
 */
package com.tencent.qqpinyin.client;

import android.content.DialogInterface;

final class RetryMenuClickListener implements DialogInterface.OnClickListener {
    final FunctionMenuClickListener parentListener;
    RetryMenuClickListener(FunctionMenuClickListener parent) {
        parentListener = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parentListener.panel.showFunctionDialog();
    }
}
