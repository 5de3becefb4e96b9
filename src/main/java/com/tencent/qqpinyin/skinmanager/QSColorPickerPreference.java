/*
 * A dialog preference that lets the user pick a colour and stores it as an int under the
 * preference key. onPrepareDialogBuilder loads the saved colour and builds the picker view.
 * onDialogClosed reads that same picker, so it depends on the builder step having run first for
 * the same dialog.
 */
package com.tencent.qqpinyin.skinmanager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.qqpinyin.widget.ColorPickerView;

public class QSColorPickerPreference extends DialogPreference {
    /**
     * Colour loaded when the dialog was built; it seeds the picker.
     */
    private int color;
    private ColorPickerView picker;
	/**
	 * Last colour confirmed with the positive button.
	 */
	int selectedColor;
    public QSColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public QSColorPickerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			selectedColor = picker.getColor();
			
			final SharedPreferences.Editor editor = getEditor();
			editor.putInt(getKey(), selectedColor);
			// The value is committed before listeners are called, and the return value of
			// callChangeListener does not undo it.
			editor.commit();
			
			callChangeListener(new Integer(selectedColor));
		}
    }
    
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
    	super.onPrepareDialogBuilder(builder);
    	
    	ColorListener listener = new ColorListener(this);

    	// Light gray is used when nothing is stored under the key yet.
    	color = getPreferenceManager().getSharedPreferences().getInt(getKey(), Color.LTGRAY);
    	
    	LinearLayout layout = new LinearLayout(getContext());
    	layout.setPadding(20, 20, 20, 20);
    	layout.setOrientation(LinearLayout.VERTICAL);
    	picker = new ColorPickerView(getContext(), listener, color);
    	LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	pp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
    	picker.setLayoutParams(pp);
    	layout.addView(picker);
    	layout.setId(android.R.id.widget_frame);
    	builder.setView(layout);
    }

}
