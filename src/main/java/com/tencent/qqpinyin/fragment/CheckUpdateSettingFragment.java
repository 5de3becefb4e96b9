/*
 * Shows two checkboxes for automatic dictionary and skin updates, backed by ConfigSettings. A
 * click flips the stored flag, the checkboxes are reloaded from settings in onCreate and again in
 * onResume, and onPause commits the settings so changes made on this screen are kept.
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

public class CheckUpdateSettingFragment  extends PreferenceFragment implements
		 Preference.OnPreferenceClickListener{

	private Context context;
	private ConfigSettings settings;
	private PreferenceScreen preferenceScreen = null;

	//设置自动更新
	private CheckBoxPreference dictUpdatePreference = null;
	private CheckBoxPreference skinUpdatePreference = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.addPreferencesFromResource(R.xml.checkupdatesetting);
		context = getActivity();
		settings = ConfigSettings.getInstance();
		preferenceScreen = this.getPreferenceScreen();
		if (preferenceScreen != null) {
			preferenceScreen.setOnPreferenceClickListener(this);
		}

		dictUpdatePreference = (CheckBoxPreference) preferenceScreen
                .findPreference(getString(R.string.about_input_update_dict_set_key));
		if (dictUpdatePreference != null) {
			dictUpdatePreference.setOnPreferenceClickListener(this);
		}
		skinUpdatePreference = (CheckBoxPreference) preferenceScreen
                .findPreference(getString(R.string.about_input_update_skin_set_key));
		if (skinUpdatePreference != null) {
			skinUpdatePreference.setOnPreferenceClickListener(this);
		}
		this.syncCheckBoxStates();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Commits the flags toggled on this screen whenever it leaves the foreground.
		settings.commit();
	}

	/**
	 * Reloads both checkboxes from settings; a preference missing from the layout is skipped.
	 */
	private void syncCheckBoxStates() {
		if(dictUpdatePreference != null)
			dictUpdatePreference.setChecked(settings.isAutoUpdateDict());
		if(skinUpdatePreference != null)
			skinUpdatePreference.setChecked(settings.isAutoUpdateSkin());
	}

	@Override
	public void onResume() {
		super.onResume();
		this.syncCheckBoxStates();
	}

	// preference 被点击时
	@Override
	public boolean onPreferenceClick(Preference preference) {

		final String key = preference.getKey();

		// 自动更新词库 置反
		if (key.equals(getString(R.string.about_input_update_dict_set_key))) {
			settings.setAutoUpdateDict(!settings.isAutoUpdateDict());
		}
		// 自动更新皮肤 置反
		if (key.equals(getString(R.string.about_input_update_skin_set_key))) {
			settings.setAutoUpdateSkin(!settings.isAutoUpdateSkin());
		}
		return false;
	}

}
