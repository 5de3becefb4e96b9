/*
 * Help menu built from preference XML, with entries for the enable guide, version features and
 * documents. onCreate finds the three screens by their key strings and attaches this activity as
 * their click listener. onPreferenceClick compares the clicked key and opens GuideFutureActivity
 * for version features or HtmlActivity for documents. The enable-guide entry gets a listener, but
 * no branch matches its key, so clicking it starts nothing here.
 */
package com.tencent.qqpinyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.tencent.qqpinyin.pad.R;

public class GuideHelpActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener,
		Preference.OnPreferenceClickListener {
	private PreferenceScreen enableGuideScreen = null;
	private PreferenceScreen versionScreen = null;
	private PreferenceScreen documentScreen = null;

	private PreferenceScreen screen = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.guidehelpsetting);
		screen = getPreferenceScreen();
		if (screen != null) {
			screen.setOnPreferenceChangeListener(this);
			screen.setOnPreferenceClickListener(this);
		}
		// 指导
		enableGuideScreen = (PreferenceScreen) screen
				.findPreference(getString(R.string.guide_help_enable_guide_set_key));
		if (enableGuideScreen != null) {
			enableGuideScreen.setOnPreferenceClickListener(this);
		}
		// 版本特色介绍
		versionScreen = (PreferenceScreen) screen
				.findPreference(getString(R.string.guide_help_version_feature_description_set_key));
		if (versionScreen != null) {
			versionScreen.setOnPreferenceClickListener(this);
		}
		// 文档
		documentScreen = (PreferenceScreen) screen
				.findPreference(getString(R.string.guide_help_document_set_key));
		if (documentScreen != null) {
			documentScreen.setOnPreferenceClickListener(this);
		}
	}

	/**
	 * Returning false rejects every change to a preference value.
	 */
	public boolean onPreferenceChange(Preference pref, Object newValue) {
		return false;
	}

	public boolean onPreferenceClick(Preference pref) {
		final String key = pref.getKey();
		Intent intent;
		if (key
				.equals(getString(R.string.guide_help_version_feature_description_set_key))) {
			  intent = new Intent();  
             intent.setClass(this,  
            		 		GuideFutureActivity.class);  
             startActivity(intent);
		} else if (key.equals(getString(R.string.guide_help_document_set_key))) {
			  intent = new Intent();  
              intent.setClass(this,  
     	 		HtmlActivity.class);  
              startActivity(intent);
		}
		// Returning false reports the click as unhandled, so the framework's own handling for that
		// preference still runs after any activity started above.
		return false;
	}
}
