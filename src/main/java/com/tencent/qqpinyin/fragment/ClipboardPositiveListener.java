/*
 * OK-button handler for the alert that ClipboardCheckHandler shows for code 2; it opens the
 * settings tab only when that handler's closeOnFinish flag is set, and otherwise does nothing.
 */
package com.tencent.qqpinyin.fragment;

import android.content.DialogInterface;

final class ClipboardPositiveListener implements android.content.DialogInterface.OnClickListener {
    final ClipboardCheckHandler owner; // packaged fields

    ClipboardPositiveListener(ClipboardCheckHandler clipboardcheckhandler)
    {
        owner = clipboardcheckhandler;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        if(owner.closeOnFinish)
            owner.fragment.openSettingsTab();
    }
}
