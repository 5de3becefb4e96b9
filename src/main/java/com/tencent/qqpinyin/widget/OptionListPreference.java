/*
 * List preference with OK and Cancel buttons that mirrors the selected entry value as an int. The
 * entry values must be decimal integers, because closing with OK parses getValue. The int setter
 * records the number and then stores its string form through ListPreference.
 */
package com.tencent.qqpinyin.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.tencent.qqpinyin.pad.R;

public class OptionListPreference extends ListPreference {

    private int choiseValue = 0;

    public OptionListPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setPositiveButtonText(R.string.ok);
        setNegativeButtonText(R.string.cancel);
    }

    public int getMyValue()
    {
        return choiseValue;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            // Cancel leaves choiseValue as it was. A value that is not a decimal integer throws
            // NumberFormatException here.
            choiseValue = Integer.parseInt(getValue());
        }
    }
    
    public void setValue(int value)
    {
        choiseValue = value;
        // Calls the inherited String overload, which stores the value in ListPreference, so both
        // forms stay in step.
        setValue(String.valueOf(choiseValue));
    }
}
