/*
 * Closes the local preview screen when message 1 arrives; any other message is dropped without
 * effect.
 */
package com.tencent.qqpinyin.activity;

import android.os.Handler;
import android.os.Message;

final class SkinLocalPreviewHandler extends Handler
{

    final SkinLocalPreviewActivity activity;
    
    SkinLocalPreviewHandler(SkinLocalPreviewActivity sLPA)
    {
        this.activity = sLPA;
    }

    public final void handleMessage(Message msg)
    {
        if (msg.what == 1)
        {
            activity.finish();
        }
    }
}
