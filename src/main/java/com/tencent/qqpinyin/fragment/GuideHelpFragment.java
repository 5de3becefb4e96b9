/*
 * Shows the guide-and-help screen and opens the matching screen for each entry. The
 * version-features entry starts GuideFutureActivity and the document entry starts HtmlActivity.
 * The restore-defaults entry asks for confirmation and hands the positive button to
 * GuideHelpClickListener, which receives this fragment. onCreate registers the fragment as click
 * listener on each entry it finds, and onPreferenceClick dispatches on the preference key.
 */
package com.tencent.qqpinyin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.tencent.qqpinyin.activity.GuideFutureActivity;
import com.tencent.qqpinyin.activity.HtmlActivity;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.widget.QAlertDialog;

/**
 * 引导与帮助
 */
public class GuideHelpFragment extends PreferenceFragment implements
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private PreferenceScreen enableGuidePref = null;
    private PreferenceScreen versionFeaturePref = null;
    private PreferenceScreen documentPref = null;
    private PreferenceScreen rootScreen = null;
    ConfigSettings settingsManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActivity();
        settingsManager = ConfigSettings.getDefault();
        addPreferencesFromResource(R.xml.guidehelpsetting);

        rootScreen = getPreferenceScreen();

        if (rootScreen != null) {
            rootScreen.setOnPreferenceChangeListener(this);
            rootScreen.setOnPreferenceClickListener(this);
        }

        // The root screen is dereferenced here without the null check used above, so the XML must
        // supply it.
        enableGuidePref = (PreferenceScreen) rootScreen.findPreference(
                getString(R.string.guide_help_enable_guide_set_key));
        if (enableGuidePref != null) {
            enableGuidePref.setOnPreferenceClickListener(this);
        }

        versionFeaturePref = (PreferenceScreen) rootScreen.findPreference(
                getString(R.string.guide_help_version_feature_description_set_key));
        if (versionFeaturePref != null) {
            versionFeaturePref.setOnPreferenceClickListener(this);
        }

        documentPref = (PreferenceScreen) rootScreen.findPreference(
                getString(R.string.guide_help_document_set_key));
        if (documentPref != null) {
            documentPref.setOnPreferenceClickListener(this);
        }

        // The restore entry is looked up as a plain Preference and is not stored, because only its
        // click listener is needed.
        Preference preference = rootScreen.findPreference(
                getString(R.string.guide_help_restore_default_config_set_key));
        if (preference != null) {
            preference.setOnPreferenceClickListener(this);
        }
        return;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returns false for every preference, so no change reported to the root screen is
        // accepted.
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Keys are compared with the string resources in turn, and a key that matches none of them
        // does nothing.
        String key = preference.getKey();

        if (key.equals(getString(R.string.guide_help_version_feature_description_set_key))) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), GuideFutureActivity.class);
            startActivity(intent);
        } else if (key.equals(getString(R.string.guide_help_document_set_key))) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), HtmlActivity.class);
            startActivity(intent);
        } else if (key.equals(getString(R.string.guide_help_restore_default_config_set_key))) {
            // The confirmation dialog is built and shown in one chain. The cancel button gets no
            // listener, and only the OK button reaches GuideHelpClickListener.
            new QAlertDialog(getActivity())
                    .setIcon(R.drawable.icon)
                    .setTitle(R.string.guide_help_restore_default_config_set_title)
                    .setMessage(
                            R.string.guide_help_restore_default_config_confirm_message)
                    .setPositiveButton(R.string.ok,
                            new GuideHelpClickListener(this))
                    .setNegativeButton(R.string.cancel, null).show();
        }

        // Always returns false, so the click is not reported as consumed.
        return false;
    }

}
