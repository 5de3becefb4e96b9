/*
 * Opens SkinChangeBackgroundActivity from the local preview; the intent carries no extras, so no
 * skin id is handed over.
 */
package com.tencent.qqpinyin.activity;

import android.content.Intent;
import android.view.View;

final class SkinLocalPreviewChangeListener implements View.OnClickListener
{
    final SkinLocalPreviewActivity activity;
    
    SkinLocalPreviewChangeListener(SkinLocalPreviewActivity sLPA)
    {
        this.activity = sLPA;
    }

    public final void onClick(View v)
    {
        Intent intent = new Intent(activity, SkinChangeBackgroundActivity.class);
        activity.startActivity(intent);
    }
    
}
