/*
 * Builds the input settings screen from XML and keeps it in sync with ConfigSettings. onCreate
 * finds items by key and registers this fragment as their click listener. refreshSummaries runs on
 * create and on every resume to show stored state in the items. Clicks either open an activity or
 * flip the balloon hint setting, and onPause commits.
 */
package com.tencent.qqpinyin.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.tencent.qqpinyin.activity.VoiceTrafficSettingActivity;
import com.tencent.qqpinyin.activity.WebSiteMgrActivity;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;

public class InputSettingFragment extends PreferenceFragment
implements Preference.OnPreferenceClickListener {

	private Context activity;
	private ConfigSettings settings;
	private boolean [] checkedFlags = new boolean[16];
    
    private PreferenceScreen screen = null;
    private PreferenceScreen hardKeyboardScreen = null;
    private PreferenceScreen voiceTrafficScreen = null;
    
    private CheckBoxPreference balloonHintPref = null;
    private Preference shuangpinPref = null;

    /**
     * Keeps the items in step with stored settings each time the screen comes back into view.
     */
    private void refreshSummaries() {
        if (hardKeyboardScreen != null) {
            Configuration config = activity.getResources().getConfiguration();
            // On a device with no hardware keys, the hardware keyboard item is disabled. Nothing
            // here enables it again.
            if (config.keyboard == Configuration.KEYBOARD_NOKEYS) {
                hardKeyboardScreen.setEnabled(false);
            }
        }
        if (balloonHintPref != null) {
        	balloonHintPref.setChecked(settings.isBalloonHintOn());
        }

        // Shuangpin scheme
        if (shuangpinPref != null) {
            // The stored method is found among the values, as the shuangpin screen finds it.
            int index = java.util.Arrays.asList(getResources().getStringArray(R.array.shuangpin_value_array))
                    .indexOf(String.valueOf(settings.getShuangpinMethod()));
            // The summary comes from the method name array at the same index, so the value and
            // name arrays must share one order. For example, a stored method at value position 2
            // shows the third name.
            int resId = R.array.shuangpin_method_array;
        	String[] shuangpinString = getResources().getStringArray(resId);
            shuangpinPref.setSummary(shuangpinString[index]);
        }
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.inputsetting);

		activity = getActivity();
		settings = ConfigSettings.getDefault();
		
		screen = getPreferenceScreen();
		if (screen != null) {
			screen.setOnPreferenceClickListener(this);
		}

        // Found items are null-checked before use. shuangpinPref gets no listener; only its
        // summary is set.
        hardKeyboardScreen = (PreferenceScreen) screen.findPreference(
        		getString(R.string.input_set_hard_keyboard_set_key));
        if (hardKeyboardScreen != null) {
            hardKeyboardScreen.setOnPreferenceClickListener(this);
        }
        
        balloonHintPref = (CheckBoxPreference) screen.findPreference(
        		getString(R.string.input_set_press_key_ballon_hint_set_key));
        if (balloonHintPref != null) {
        	balloonHintPref.setOnPreferenceClickListener(this);
        }
        
        voiceTrafficScreen = (PreferenceScreen) screen.findPreference(
        		getString(R.string.main_set_voice_traffic_set_key));
        if (voiceTrafficScreen != null) {
        	voiceTrafficScreen.setOnPreferenceClickListener(this);
        }
        
        shuangpinPref = screen.findPreference(
        		getString(R.string.input_set_shuangpin_set_key));

        Preference englishUrlPref = screen.findPreference(
        		getString(R.string.input_set_english_url_set_key));
        if (englishUrlPref != null) {
        	englishUrlPref.setOnPreferenceClickListener(this);
        }
        
        refreshSummaries();
	}

	/**
	 * Always returns false, so after this handling the framework still runs its default click
	 * behaviour, such as opening a nested PreferenceScreen.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		String prefKey = preference.getKey();
		
		if (prefKey.equals(this.getString(R.string.main_set_voice_traffic_set_key))) {
			Intent i = new Intent(getActivity(), VoiceTrafficSettingActivity.class);
	        startActivity(i);
		} else if (prefKey.equals(this.getString(R.string.input_set_press_key_ballon_hint_set_key))) {
            // Flips the stored flag on each click. refreshSummaries later sets the checkbox from
            // this flag.
            settings.setBalloonHint(!settings.isBalloonHintOn());
		} else if (prefKey.equals(this.getString(R.string.input_set_english_url_set_key))) {
            // Open the website manager for the URL preference
            Intent i = new Intent(getActivity(), WebSiteMgrActivity.class);
            startActivity(i);
        }

		return false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		refreshSummaries();
	}
	
	@Override
	public void onPause() {
		super.onPause();

		// Writes out the balloon hint and any other pending ConfigSettings changes once, when the
		// screen leaves view.
		settings.commit();
	}
}
