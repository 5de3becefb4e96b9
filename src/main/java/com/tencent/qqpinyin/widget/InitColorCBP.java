package com.tencent.qqpinyin.widget;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

/**
 * Check box preference that holds the summary text colour shared by the settings rows
 * (UserInfoPreference draws its account lines in it).
 */
public class InitColorCBP extends CheckBoxPreference {

    public static int sSummaryColor = 0xFF808080;

    public InitColorCBP(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
