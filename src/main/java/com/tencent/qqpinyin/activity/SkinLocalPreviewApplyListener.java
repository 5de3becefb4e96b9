/*
 * Applies the previewed local skin by passing the activity and its current position to
 * SkinLocalPreviewActivity.useSkin.
 */
package com.tencent.qqpinyin.activity;

import android.view.View;

final class SkinLocalPreviewApplyListener implements View.OnClickListener
{
    final SkinLocalPreviewActivity activity;
    
    SkinLocalPreviewApplyListener(SkinLocalPreviewActivity sLPA)
    {
        this.activity = sLPA;
    }

    public final void onClick(View v)
    {
        SkinLocalPreviewActivity.useSkin(activity, activity.position);
    }
}
