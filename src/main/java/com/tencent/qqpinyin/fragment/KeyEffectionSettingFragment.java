/*
 * Builds the key feedback settings screen: sound and vibration strength seek-bar dialogs and a
 * balloon hint checkbox. refreshSummaries runs on create and on each resume. It shows the stored
 * sound and vibration levels as summaries and sets the checkbox. A checkbox click flips the stored
 * balloon flag, and onPause commits.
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
import com.tencent.qqpinyin.widget.SoundSeekBarDialogPreference;
import com.tencent.qqpinyin.widget.VibratorSeekBarDialogPreference;

public class KeyEffectionSettingFragment extends PreferenceFragment
	implements Preference.OnPreferenceClickListener {

	private Context activity;
	private ConfigSettings settings;
	
    private PreferenceScreen screen = null;
	
    private SoundSeekBarDialogPreference soundPref = null;
    private VibratorSeekBarDialogPreference vibratePref = null;
	private CheckBoxPreference balloonPref = null;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.keyeffectionsetting);
		
		activity = getActivity();
		settings = ConfigSettings.getDefault();
		
		screen = getPreferenceScreen();
		if (screen != null) {
			screen.setOnPreferenceClickListener(this);
		}
		
		soundPref = (SoundSeekBarDialogPreference) screen.findPreference(
				getString(R.string.input_set_press_key_sound_hint_set_key));
		if (soundPref != null) {
			soundPref.setDialogIcon(R.drawable.icon);
		}
		
		vibratePref = (VibratorSeekBarDialogPreference) screen.findPreference(
				getString(R.string.input_set_press_key_vibrate_hint_set_key));
		if (vibratePref != null) {
			vibratePref.setDialogIcon(R.drawable.icon);
		}
		
		balloonPref = (CheckBoxPreference) screen.findPreference(
				getString(R.string.input_set_balloon_set_key));
		if (balloonPref != null) {
			balloonPref.setOnPreferenceClickListener(this);
		}
		
		refreshSummaries();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		refreshSummaries();
	}

	private void refreshSummaries() {
        // Sound, balloon and vibrate
    	if (settings.isSoundHintOn()) {
        	soundPref.setSummary("系统铃声音量");
    	}
    	else {
			String s = SoundSeekBarDialogPreference.getMsgStr(
					settings.getSoundHintValue());
			soundPref.setSummary(s);
    	}

    	// Unlike balloonPref, soundPref and vibratePref are used here without a null check, so
    	// both keys must exist in the XML.
    	String s = VibratorSeekBarDialogPreference.getMsgStr(
				settings.getVibrateHintValue());
		vibratePref.setSummary(s);

		if (balloonPref != null) {
			balloonPref.setChecked(settings.isBalloonHintOn());
		}
    }
	
	/**
	 * Only the balloon key is handled. The method always returns false, so default click handling
	 * still runs.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		boolean result = false;
		String prefKey = preference.getKey();
            	
		if (prefKey.equals(this.getString(R.string.input_set_balloon_set_key))) {
			settings.setBalloonHint(!settings.isBalloonHintOn());
		}
		
		return result;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// A single commit saves the balloon flag flipped by clicks.
		settings.commit();
	}
}
