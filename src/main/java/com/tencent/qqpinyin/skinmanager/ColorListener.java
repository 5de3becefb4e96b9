package com.tencent.qqpinyin.skinmanager;

import com.tencent.qqpinyin.widget.ColorPickerView$OnColorChangedListener;

/**
 * Takes the colour picked in a QSColorPickerPreference's dialog into the preference.
 */
final class ColorListener implements ColorPickerView$OnColorChangedListener {
    private final QSColorPickerPreference preference;

    ColorListener(QSColorPickerPreference preference) {
        this.preference = preference;
    }

    @Override
    public void colorChanged(int color) {
        preference.selectedColor = color;
    }
}
