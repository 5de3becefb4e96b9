/*
 * OK button of the update-size dialog. It starts downloadDict with the handler's stored guid as
 * the name argument, its version as the guid argument, and null view and context.
 */
package com.tencent.qqpinyin.settings;

import android.content.DialogInterface;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final UpdateCheckHandler owner;

    UpdateConfirmListener(UpdateCheckHandler updateCheckHandler) {
        this.owner = updateCheckHandler;
    }

    public final void onClick(DialogInterface dialogintarface, int i) {
        owner.owner.downloadDict(owner.guid, owner.version, owner.view, owner.context);
    }
}
