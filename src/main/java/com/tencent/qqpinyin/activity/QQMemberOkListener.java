/*
 * OK-button listener for the alert that QQMemberCheckHandler shows on code 2; it finishes the
 * activity only if that handler was built with finishWhenDone.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

final class QQMemberOkListener implements DialogInterface.OnClickListener {
    final QQMemberCheckHandler handler;

    QQMemberOkListener(QQMemberCheckHandler handler) {
        this.handler = handler;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        if (this.handler.finishWhenDone) {
            this.handler.activity.finish();
        }
    }
}
