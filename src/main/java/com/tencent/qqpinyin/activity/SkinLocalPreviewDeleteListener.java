/*
 * Starts deletion of the previewed local skin by handing the activity and its current position to
 * SkinLocalPreviewActivity.deleteSkin.
 */
package com.tencent.qqpinyin.activity;

import android.view.View;

final class SkinLocalPreviewDeleteListener implements View.OnClickListener
{
    final SkinLocalPreviewActivity activity;
    
    SkinLocalPreviewDeleteListener(SkinLocalPreviewActivity sLPA)
    {
        this.activity = sLPA;
    }

    public final void onClick(View v)
    {
        SkinLocalPreviewActivity.deleteSkin(activity, activity.position);
    }

}
