/*
 * Passes each selected position to activity.highlightPage; an empty selection is ignored, so the
 * last highlighted page stays as it was.
 */
package com.tencent.qqpinyin.activity;

import android.view.View;
import android.widget.AdapterView;

final class SkinOnlineSpinnerListener implements AdapterView.OnItemSelectedListener
{
    final SkinOnlinePreviewActivity activity;
    
    SkinOnlineSpinnerListener(SkinOnlinePreviewActivity sOPA)
    {
        this.activity = sOPA;
    }

    public final void onItemSelected(AdapterView<?> parent, View view, int position,
            long id)
    {
        activity.highlightPage(position);
    }

    public final void onNothingSelected(AdapterView<?> parent) {}

}
