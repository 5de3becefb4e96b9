/*
 * Wubi input settings page, following the same pattern as the pinyin page. Five checkboxes mirror
 * flags in the default ConfigSettings, and a click flips the stored flag. refreshPreferences syncs
 * the widgets on create and resume, and onPause commits. Pinyin mixing and five-code on screen are
 * kept apart: switching either one on switches the other off, both in the settings and in its
 * checkbox.
 */
package com.tencent.qqpinyin.fragment;

import android.content.Context;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;

public class WubiSettingFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private PreferenceScreen preferenceScreen = null;
    private Context context;
    private CheckBoxPreference adjustFreqPref = null;
    private CheckBoxPreference enableExtendPref = null;
    private CheckBoxPreference fiveCodePref = null;
    private CheckBoxPreference fourCodePref = null;
    private CheckBoxPreference pinyinMixedPref = null;
    private ConfigSettings settings;

    /**
     * Only copies stored flags into the checkboxes that were found. Unlike the pinyin page, it
     * writes nothing back to the settings.
     */
    private void refreshPreferences() {
        if (this.pinyinMixedPref != null) {
            this.pinyinMixedPref.setChecked(this.settings.isWubiPinyinMixed());
        }
        if (this.fourCodePref != null) {
            this.fourCodePref.setChecked(this.settings.isWubiFourCodeOnScreen());
        }
        if (this.fiveCodePref != null) {
            this.fiveCodePref.setChecked(this.settings.isWubiFiveCodeOnScreen());
        }
        if (this.enableExtendPref != null) {
            this.enableExtendPref.setChecked(this.settings.isWubiEnableExtend());
        }
        if (this.adjustFreqPref != null) {
            this.adjustFreqPref.setChecked(this.settings.isWubiAdjustFreqOn());
        }
    }

    @Override // android.preference.PreferenceFragment, android.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.wubisetting);
        this.context = getActivity();
        this.settings = ConfigSettings.getDefault();
        this.preferenceScreen = getPreferenceScreen();
        if (this.preferenceScreen != null) {
            // Listeners are set at screen level, in addition to the per-checkbox click listeners
            // below.
            this.preferenceScreen.setOnPreferenceChangeListener(this);
            this.preferenceScreen.setOnPreferenceClickListener(this);
        }
        this.pinyinMixedPref = (CheckBoxPreference) this.preferenceScreen.findPreference(getString(R.string.input_set_wubi_pinyin_mixed_input_set_key));
        if (this.pinyinMixedPref != null) {
            this.pinyinMixedPref.setOnPreferenceClickListener(this);
        }
        this.fourCodePref = (CheckBoxPreference) this.preferenceScreen.findPreference(getString(R.string.input_set_wubi_four_code_set_key));
        if (this.fourCodePref != null) {
            this.fourCodePref.setOnPreferenceClickListener(this);
        }
        this.fiveCodePref = (CheckBoxPreference) this.preferenceScreen.findPreference(getString(R.string.input_set_wubi_five_code_set_key));
        if (this.fiveCodePref != null) {
            this.fiveCodePref.setOnPreferenceClickListener(this);
        }
        this.enableExtendPref = (CheckBoxPreference) this.preferenceScreen.findPreference(getString(R.string.input_set_wubi_enable_extend_set_key));
        if (this.enableExtendPref != null) {
            this.enableExtendPref.setOnPreferenceClickListener(this);
        }
        this.adjustFreqPref = (CheckBoxPreference) this.preferenceScreen.findPreference(getString(R.string.input_set_wubi_adjust_freq_set_key));
        if (this.adjustFreqPref != null) {
            this.adjustFreqPref.setOnPreferenceClickListener(this);
        }
        refreshPreferences();
    }

    @Override // android.app.Fragment
    public void onPause() {
        super.onPause();
        this.settings.commit();
    }

    @Override // android.preference.Preference.OnPreferenceChangeListener
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning false stops the framework from storing a changed value; every option here is
        // driven by clicks instead.
        return false;
    }

    @Override // android.preference.Preference.OnPreferenceClickListener
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        // Mixed pinyin input and the five-code option exclude each other
        if (key.equals(getString(R.string.input_set_wubi_pinyin_mixed_input_set_key))) {
            this.settings.setWubiPinyinMixed(!this.settings.isWubiPinyinMixed());
            // Only switching mixing on affects five-code: storing the negation of the now-true
            // mixing flag stores false. For example, with mixing off and five-code on, a click
            // leaves mixing true and five-code false. Switching mixing off, or a missing five-code
            // checkbox, leaves the five-code flag untouched.
            if (this.settings.isWubiPinyinMixed() && this.fiveCodePref != null) {
                this.settings.setWubiFiveCodeOnScreen(!this.settings.isWubiPinyinMixed());
                this.fiveCodePref.setChecked(this.settings.isWubiFiveCodeOnScreen());
            }
        } else if (key.equals(getString(R.string.input_set_wubi_five_code_set_key))) {
            this.settings.setWubiFiveCodeOnScreen(!this.settings.isWubiFiveCodeOnScreen());
            // This mirrors the mixing branch: turning five-code on stores mixing as false and
            // unchecks its box, but only when that checkbox was found.
            if (this.settings.isWubiFiveCodeOnScreen() && this.pinyinMixedPref != null) {
                this.settings.setWubiPinyinMixed(!this.settings.isWubiFiveCodeOnScreen());
                this.pinyinMixedPref.setChecked(this.settings.isWubiPinyinMixed());
            }
        } else if (key.equals(getString(R.string.input_set_wubi_four_code_set_key))) {
            // The four-code, extend and frequency flags are independent toggles with no linked
            // option.
            this.settings.setWubiFourCodeOnScreen(!this.settings.isWubiFourCodeOnScreen());
        } else if (key.equals(getString(R.string.input_set_wubi_enable_extend_set_key))) {
            this.settings.setWubiEnableExtend(!this.settings.isWubiEnableExtend());
        } else if (key.equals(getString(R.string.input_set_wubi_adjust_freq_set_key))) {
            this.settings.setWubiAdjustFreq(!this.settings.isWubiAdjustFreqOn());
        }
        // Returns false for every key, so the checkbox's own click handling still runs.
        return false;
    }

    @Override // android.app.Fragment
    public void onResume() {
        super.onResume();
        // Re-syncs the checkboxes with the stored flags each time the page returns to the
        // foreground.
        refreshPreferences();
    }
}
