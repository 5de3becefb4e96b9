/*
 * Callback receiving the ARGB color confirmed in the picker.
 */
package com.tencent.qqpinyin.widget;

public interface ColorPickerView$OnColorChangedListener
{
    void colorChanged(int color);
}
