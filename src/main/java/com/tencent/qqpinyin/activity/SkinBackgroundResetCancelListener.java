/*
 * Closes the background-change screen when the user declines the reset dialog, so no file or
 * setting of the skin is restored or changed.
 */
package com.tencent.qqpinyin.activity;

import android.app.Activity;
import android.content.DialogInterface;

final class SkinBackgroundResetCancelListener implements DialogInterface.OnClickListener
{
    final SkinBackgroundResetListener listener;
    
    SkinBackgroundResetCancelListener(SkinBackgroundResetListener sWCL)
    {
        this.listener = sWCL;
    }
    
    public final void onClick(DialogInterface dialog, int id)
    {
        ((Activity) listener.activity.activityContext).finish();
    }
}
