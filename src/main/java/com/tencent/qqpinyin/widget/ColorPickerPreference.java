/*
 * Preference row whose layout holds a ColorPickerView. On every bind it fills title and summary,
 * pushes mColor into the picker and registers itself as the picker's listener, so a color
 * confirmed in the picker lands in mColor. The color exists only in that field here; nothing shown
 * writes it to storage.
 */
package com.tencent.qqpinyin.widget;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tencent.qqpinyin.pad.R;

public class ColorPickerPreference extends Preference implements ColorPickerView$OnColorChangedListener {
    
    private int mColor;

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.setting_colorpicker);
    }

    @Override
    protected void onBindView(View view)
    {
        super.onBindView(view);

        TextView titleView = (TextView) view.findViewById(android.R.id.title);

        if (titleView != null) {
            titleView.setText(getTitle());
        }

        TextView summaryView = (TextView) view.findViewById(android.R.id.summary);

        if (summaryView != null) {
            summaryView.setText(getSummary());
        }

        // Runs on each bind, so a recycled row shows the current mColor and reports back to this
        // preference.
        ColorPickerView colorPickerView = (ColorPickerView) view.findViewById(R.id.color_picker);

        if (colorPickerView != null) {
            colorPickerView.setColor(mColor);
            colorPickerView.setColorChangedListener(this);
        }
    }
    
    /**
     * Does not touch an already bound picker. The new color appears at the next bind.
     */
    public void setColor(int color) {
        mColor = color;
    }

    /**
     * Get the color associated with this preference.
     * 
     * @return The color associated with this preference.
     */
    public int getColor() {
        return mColor;
    }
    
    @Override
    public void colorChanged(int color)
    {
        mColor = color;
    }
}
