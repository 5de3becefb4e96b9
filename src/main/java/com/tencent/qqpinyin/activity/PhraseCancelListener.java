/*
 * A dialog button listener for CustomPhraseMgrActivity whose click changes no state. The activity
 * reference is stored but not read.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

/**
 * 不做任何处理的对话框按钮监听器
 */
final class PhraseCancelListener implements DialogInterface.OnClickListener {
    final CustomPhraseMgrActivity activity;

    PhraseCancelListener(CustomPhraseMgrActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
