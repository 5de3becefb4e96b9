/*
 * Finishes the background-change screen when the import started by the reset confirm listener
 * posts message 1, reaching the activity through the confirm listener and its reset listener.
 */
package com.tencent.qqpinyin.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

final class SkinBackgroundResetHandler extends Handler
{
    final SkinBackgroundResetConfirmListener listener;
    
    SkinBackgroundResetHandler(SkinBackgroundResetConfirmListener sWCCOL)
    {
        this.listener = sWCCOL;
    }

    public final void handleMessage(Message msg)
    {
        if (msg.what == 1)
        {
            ((Activity) listener.listener.activity.activityContext).finish();
        }
    }
    
}
