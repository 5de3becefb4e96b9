/*
 * Handles a dialog click by doing nothing, so the skin list and its files stay exactly as they
 * were.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

final class SkinLocalPreviewCancelListener implements DialogInterface.OnClickListener
{
    final SkinLocalPreviewActivity activity;
    
    SkinLocalPreviewCancelListener(SkinLocalPreviewActivity sLPA)
    {
        this.activity = sLPA;
    }

    // do nothing
    public final void onClick(DialogInterface dialog, int which) {}

}
