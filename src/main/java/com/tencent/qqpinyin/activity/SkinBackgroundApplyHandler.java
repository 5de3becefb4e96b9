/*
 * Finishes the background-change screen once the picture import started by the apply listener
 * posts message 1; any other message is ignored.
 */
package com.tencent.qqpinyin.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

final class SkinBackgroundApplyHandler extends Handler
{
    final SkinBackgroundApplyListener listener;
    
    SkinBackgroundApplyHandler(SkinBackgroundApplyListener sCBA)
    {
        this.listener = sCBA;
    }

    public final void handleMessage(Message msg)
    {
        if (msg.what == 1)
        {
            ((Activity) listener.activity.activityContext).finish();
        }
    }

}
