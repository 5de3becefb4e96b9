package com.tencent.qqpinyin.widget;

public interface ColorPickerDialog$OnColorChangedListener
{
    /**
     * Receives the colour picked in ColorPickerDialog.
     */
    void colorChanged(int color);
}
