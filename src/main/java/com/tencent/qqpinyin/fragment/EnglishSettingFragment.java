/*
 * Shows the English input settings screen, where one checkbox mirrors the auto-add-space flag in
 * ConfigSettings. A click on the checkbox flips the stored flag, onCreate and onResume read the
 * flag back into the checkbox, and onPause commits.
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

/**
 * 英语相关设置
 * 
 */
public class EnglishSettingFragment extends PreferenceFragment implements
        Preference.OnPreferenceClickListener {

    private PreferenceScreen prefScreen = null;
    private CheckBoxPreference appendSpacePref = null;

    private Context context;
    private ConfigSettings settingsManager;

    /**
     * Does nothing when the checkbox was not found in the XML.
     */
    private void syncAppendSpaceState() {
        if (appendSpacePref != null) {
            appendSpacePref.setChecked(settingsManager.isAutoAddSpace());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.englishsetting);

        context = getActivity();
        Context context = this.context;
        settingsManager = ConfigSettings.getDefault();

        prefScreen = getPreferenceScreen();
        if (prefScreen != null) {
            prefScreen.setOnPreferenceClickListener(this);
        }

        // Assumes the root screen exists, because it is dereferenced without the null check used
        // above.
        appendSpacePref = (CheckBoxPreference) prefScreen
                .findPreference(getString(R.string.input_set_english_append_space_set_key));
        if (appendSpacePref != null) {
            appendSpacePref.setOnPreferenceClickListener(this);
        }

        syncAppendSpaceState();
    }

    @Override
    public void onPause() {
        super.onPause();
        settingsManager.commit();
        return;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference.getKey().equals(
                getString(R.string.input_set_english_append_space_set_key))) {
            // Inverts the stored flag instead of reading the checkbox. The two stay equal because
            // syncAppendSpaceState aligns them on create and on resume.
            settingsManager.setAutoAddSpace(!settingsManager.isAutoAddSpace());
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        syncAppendSpaceState();
    }
}
