/*
 * A plain holder of public references to preferences: a checkbox, a category and three general
 * preferences, with no behaviour of its own.
 */
package com.tencent.qqpinyin.settings;

import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;

public final class PreferenceRefs{
	public CheckBoxPreference checkBoxPref;
	public PreferenceCategory prefCategory;
	public Preference preference;
	public Preference secondPreference;
	public Preference thirdPreference;
}
