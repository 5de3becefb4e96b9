/*
 * Pinyin input settings page whose checkboxes mirror flags in the shared default ConfigSettings. A
 * click flips the stored flag, reading the setting rather than the checkbox. refreshPreferences
 * copies stored values back into the widgets on create and resume, and onPause commits. Two
 * dependencies are kept: the custom phrase manager is enabled only while custom phrases are on,
 * and association space selection is enabled, and can be on, only while Chinese association is on.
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

public class PinyinSettingFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private CheckBoxPreference assnSpaceSelPref = null;
    private CheckBoxPreference chineseAssnPref = null;
    private CheckBoxPreference correctionPref = null;
    private PreferenceScreen preferenceScreen;
    private Context context;
    private Preference customPhraseMgrPref = null;
    private CheckBoxPreference customPhrasePref = null;
    private PreferenceScreen fuzzySetPref = null;
    private CheckBoxPreference mixInputPref = null;
    private CheckBoxPreference sentencePref = null;
    private ConfigSettings settings;
    private Preference tradSimpPref = null;

    /**
     * Pushes each stored value into the preference that was found. It also writes back: whenever
     * association is off, it stores space selection as off, so the stored pair stays consistent.
     */
    private void refreshPreferences() {
        if (this.sentencePref != null) {
            this.sentencePref.setChecked(this.settings.isPinyinSentenceOn().booleanValue());
        }
        if (this.correctionPref != null) {
            this.correctionPref.setChecked(this.settings.isPinyinCorrectionOn().booleanValue());
        }
        if (this.mixInputPref != null) {
            this.mixInputPref.setChecked(this.settings.isPinyinMixInputOn().booleanValue());
        }
        if (this.customPhrasePref != null) {
            this.customPhrasePref.setChecked(this.settings.isCustomPhraseOn());
            if (!this.settings.isCustomPhraseOn()) {
                // The manager entry's enabled state follows the custom phrase flag.
                this.customPhraseMgrPref.setEnabled(false);
            } else {
                this.customPhraseMgrPref.setEnabled(true);
            }
        }
        if (this.chineseAssnPref != null) {
            this.chineseAssnPref.setChecked(this.settings.isChineseAssnOn());
        }
        if (this.assnSpaceSelPref != null) {
            this.assnSpaceSelPref.setChecked(this.settings.isChineseAssnSpaceSel());
            if (!this.settings.isChineseAssnOn()) {
                this.assnSpaceSelPref.setEnabled(false);
                this.assnSpaceSelPref.setChecked(false);
                this.settings.setChineseAssnSpaceSel(false);
            } else {
                this.assnSpaceSelPref.setEnabled(true);
            }
        }
        if (this.tradSimpPref != null) {
            // The summary array is indexed by the conf value minus one, so conf must lie between 1
            // and the array length. For example, conf 2 gives index 1, the second entry.
            this.tradSimpPref.setSummary(getResources().getStringArray(R.array.tradsimp_conf_array)[this.settings.getTradSimpConf() - 1]);
        }
    }

    @Override // android.preference.PreferenceFragment, android.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pinyinsetting);
        this.context = getActivity();
        this.settings = ConfigSettings.getDefault();
        this.preferenceScreen = getPreferenceScreen();
        if (this.preferenceScreen != null) {
            // Listeners are set on the screen itself, in addition to the individual preferences
            // below.
            this.preferenceScreen.setOnPreferenceChangeListener(this);
            this.preferenceScreen.setOnPreferenceClickListener(this);
        }
        this.fuzzySetPref = (PreferenceScreen) this.preferenceScreen.findPreference(getString(R.string.input_set_fuzzy_set_key));
        if (this.fuzzySetPref != null) {
            this.fuzzySetPref.setOnPreferenceClickListener(this);
        }
        this.customPhrasePref = (CheckBoxPreference) this.preferenceScreen.findPreference(getString(R.string.input_set_pinyin_customphrase_set_key));
        if (this.customPhrasePref != null) {
            this.customPhrasePref.setOnPreferenceClickListener(this);
        }
        this.customPhraseMgrPref = this.preferenceScreen.findPreference(getString(R.string.input_set_pinyin_customphrase_mgr_set_key));
        if (this.customPhraseMgrPref != null) {
            this.customPhraseMgrPref.setOnPreferenceClickListener(this);
        }
        this.sentencePref = (CheckBoxPreference) this.preferenceScreen.findPreference(getString(R.string.input_set_pinyin_sentence_set_key));
        if (this.sentencePref != null) {
            this.sentencePref.setOnPreferenceClickListener(this);
        }
        this.correctionPref = (CheckBoxPreference) this.preferenceScreen.findPreference(getString(R.string.input_set_pinyin_correction_set_key));
        if (this.correctionPref != null) {
            this.correctionPref.setOnPreferenceClickListener(this);
        }
        this.mixInputPref = (CheckBoxPreference) this.preferenceScreen.findPreference(getString(R.string.input_set_pinyin_mix_input_set_key));
        if (this.mixInputPref != null) {
            this.mixInputPref.setOnPreferenceClickListener(this);
        }
        this.chineseAssnPref = (CheckBoxPreference) this.preferenceScreen.findPreference(getString(R.string.input_set_chinese_assn_set_key));
        if (this.chineseAssnPref != null) {
            this.chineseAssnPref.setOnPreferenceClickListener(this);
        }
        this.assnSpaceSelPref = (CheckBoxPreference) this.preferenceScreen.findPreference(getString(R.string.input_set_chinese_assn_space_sel_set_key));
        if (this.assnSpaceSelPref != null) {
            this.assnSpaceSelPref.setOnPreferenceClickListener(this);
        }
        this.tradSimpPref = this.preferenceScreen.findPreference(getString(R.string.input_set_tradsimp_set_key));
        if (this.tradSimpPref != null) {
            // Only the traditional/simplified entry gets a change listener on its own; the
            // checkboxes report through clicks.
            this.tradSimpPref.setOnPreferenceChangeListener(this);
        }
        refreshPreferences();
    }

    @Override // android.app.Fragment
    public void onPause() {
        super.onPause();
        // Commits the flags that clicks have flipped since the page was shown.
        this.settings.commit();
    }

    @Override // android.preference.Preference.OnPreferenceChangeListener
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        preference.getKey();
        // Every change arriving here is treated as the traditional/simplified choice, because only
        // that entry and the screen have this listener. The string value is parsed to an int,
        // which throws on non-numeric text. Returning true lets the preference store the value.
        this.settings.setTradSimp(Integer.parseInt((String) newValue));
        return true;
    }

    @Override // android.preference.Preference.OnPreferenceClickListener
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if (key.equals(getString(R.string.input_set_pinyin_sentence_set_key))) {
            this.settings.setPinyinSentence(!this.settings.isPinyinSentenceOn().booleanValue());
        } else if (key.equals(getString(R.string.input_set_pinyin_correction_set_key))) {
            this.settings.setPinyinCorrection(!this.settings.isPinyinCorrectionOn().booleanValue());
        } else if (key.equals(getString(R.string.input_set_pinyin_mix_input_set_key))) {
            this.settings.setPinyinMixInput(!this.settings.isPinyinMixInputOn().booleanValue());
        } else if (key.equals(getString(R.string.input_set_pinyin_customphrase_set_key))) {
            this.settings.setCustomPhrase(!this.settings.isCustomPhraseOn());
            // The manager entry's enabled state is updated straight away to match the new custom
            // phrase flag.
            if (this.settings.isCustomPhraseOn()) {
                this.customPhraseMgrPref.setEnabled(true);
            } else {
                this.customPhraseMgrPref.setEnabled(false);
            }
        } else if (key.equals(getString(R.string.input_set_pinyin_customphrase_mgr_set_key))) {
        } else {
            if (key.equals(getString(R.string.input_set_chinese_assn_set_key))) {
                this.settings.setChineseAssn(!this.settings.isChineseAssnOn());
                // Turning association off also stores space selection as off, then unchecks and
                // disables its box. Turning association on only re-enables the box and leaves it
                // unchecked.
                if (!this.settings.isChineseAssnOn()) {
                    this.settings.setChineseAssnSpaceSel(false);
                    if (this.assnSpaceSelPref != null) {
                        this.assnSpaceSelPref.setChecked(false);
                        this.assnSpaceSelPref.setEnabled(false);
                    }
                } else if (this.assnSpaceSelPref != null) {
                    this.assnSpaceSelPref.setEnabled(true);
                }
            } else if (key.equals(getString(R.string.input_set_chinese_assn_space_sel_set_key))) {
                this.settings.setChineseAssnSpaceSel(!this.settings.isChineseAssnSpaceSel());
            }
        }
        return false;
    }

    @Override // android.app.Fragment
    public void onResume() {
        super.onResume();
        // Re-reads the settings on return, so changes made on other pages, such as the
        // traditional/simplified list, appear here.
        refreshPreferences();
    }
}
