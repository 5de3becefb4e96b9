/*
 * Dialog that shows a ColorPickerView starting at the given color. When a color is confirmed in
 * the view, it passes the color to the caller's listener and closes itself. The view is built in
 * onCreate from the constructor's arguments, and the listener must be non-null because it is
 * called without a check.
 */
package com.tencent.qqpinyin.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.tencent.qqpinyin.pad.R;

public class ColorPickerDialog extends Dialog {

    ColorPickerDialog$OnColorChangedListener mListener;
    private int mInitialColor;

    public ColorPickerDialog(Context context, ColorPickerDialog$OnColorChangedListener listener,
            int initialColor) {
        super(context);

        mListener = listener;
        mInitialColor = initialColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ColorPickerView$OnColorChangedListener l = new ColorPickerView$OnColorChangedListener() {
            public void colorChanged(int color) {
                mListener.colorChanged(color);
                dismiss();
            }
        };

        setContentView(new ColorPickerView(getContext(), l, mInitialColor));
        setTitle(getContext().getString(R.string.pick_color));
    }
}
