/*
 * Receives the colour chosen in a ColorPickerDialog and passes the int unchanged to the fragment's
 * settings as the handwriting stroke colour.
 */
package com.tencent.qqpinyin.fragment;

import com.tencent.qqpinyin.widget.ColorPickerDialog$OnColorChangedListener;

final class HandWriteColorListener implements ColorPickerDialog$OnColorChangedListener {
    final HandWriteSettingFragment fragment; // packaged fields

    HandWriteColorListener(HandWriteSettingFragment handwritesettingfragment)
    {
        fragment = handwritesettingfragment;
    }

    @Override
    public final void colorChanged(int i)
    {
        fragment.settings.setHwStrokeColor(i);
    }
}
