/*
 * Builds the handwriting settings screen from XML and binds its items to ConfigSettings. Stroke
 * width and waiting time are seek-bar dialogs. applySeekBarValues sets their ranges and current
 * values at creation and again on each resume, and onPause reads them back and commits.
 * Recognition range and speed open child preference panels. Stroke color opens a color picker
 * seeded with the stored color.
 */
package com.tencent.qqpinyin.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.widget.ColorPickerDialog;
import com.tencent.qqpinyin.widget.SeekBarDialogPreference;

public class HandWriteSettingFragment extends PreferenceFragment
	implements Preference.OnPreferenceClickListener{

	private Context activity;
	ConfigSettings settings;
	
	private PreferenceScreen screen = null;
    // Hand write setting
    private Preference strokeColorPref = null;
    private Preference gestureDefPref = null;
    private Preference recoRangePref = null;
    private Preference recoSpeedPref = null;
    private SeekBarDialogPreference strokeWidthPref = null;
    private SeekBarDialogPreference waitingTimePref = null;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.handwritesetting);
		
		activity = getActivity();
		settings = ConfigSettings.getDefault();
		
		screen = getPreferenceScreen();
		if (screen != null) {
			screen.setOnPreferenceClickListener(this);
		}
		
		// Each lookup is null-checked, so a key absent from the XML only drops that item. The
		// casts require these two keys to be SeekBarDialogPreference items.
		strokeWidthPref = (SeekBarDialogPreference) screen.findPreference(
				getString(R.string.hw_stroke_width_key));
		if (strokeWidthPref != null) {
			strokeWidthPref.setDialogIcon(R.drawable.icon);
		}
		
		waitingTimePref = (SeekBarDialogPreference) screen.findPreference(
				getString(R.string.hw_waiting_time_key));
		if (waitingTimePref != null) {
			waitingTimePref.setDialogIcon(R.drawable.icon);
		}
		
		strokeColorPref = screen.findPreference(
				getString(R.string.hw_stroke_color_key));
		if (strokeColorPref != null) {
			strokeColorPref.setOnPreferenceClickListener(this);
		}
		
		gestureDefPref = screen.findPreference(
				getString(R.string.hw_gesture_def_key));
		if (gestureDefPref != null) {
			gestureDefPref.setLayoutResource(R.layout.hw_gesture);
		}
		
		recoRangePref = screen.findPreference(
				getString(R.string.hw_reco_range_key));
		if (recoRangePref != null) {
			recoRangePref.setOnPreferenceClickListener(this);
		}
		
		recoSpeedPref = screen.findPreference(
				getString(R.string.hw_reco_speed_key));
		if (recoSpeedPref != null) {
			recoSpeedPref.setOnPreferenceClickListener(this);
		}
		
		applySeekBarValues();
	}
	
	private void applySeekBarValues() {
		if (strokeWidthPref != null) {
			// Stroke width runs from 1 to 10 in steps of 1.
			strokeWidthPref.setIncrement(1);
			strokeWidthPref.setProgressResultTitle(
					activity.getString(R.string.stroke_width), 0);
			strokeWidthPref.setMinValue(1);
			strokeWidthPref.setMaxValue(10);
			strokeWidthPref.setValue(
					settings.getHwStrokeWidth());
		}
		
		if (waitingTimePref != null) {
			// Waiting time runs from 300 to 600 in steps of 30, giving eleven positions: 300, 330,
			// …, 600.
			waitingTimePref.setIncrement(30);
			waitingTimePref.setProgressResultTitle(
					activity.getString(R.string.waiting_time), 300);
			waitingTimePref.setMinValue(300);
			waitingTimePref.setMaxValue(600);
			waitingTimePref.setValue(
					settings.getHwWaitingTime());
		}
	}
	
	/**
	 * Dispatches on the clicked key. It returns true only for the three keys handled here, telling
	 * the framework the click is consumed, and false for anything else so default handling
	 * proceeds.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		boolean result = false;
		String prefKey = preference.getKey();
            	
		if (prefKey.equals(this.getString(R.string.hw_reco_range_key))) {
			// Hand-write recognize range
			result = true;
            Activity activity = getActivity();
    		// Child panels are opened by fully qualified class name through the host
    		// PreferenceActivity. In any other host the click is still consumed, but nothing
    		// opens.
    		if (activity instanceof PreferenceActivity) {
    			PreferenceActivity fra = ((PreferenceActivity) activity);
    			fra.startPreferencePanel(
    					"com.tencent.qqpinyin.fragment.HandWriteRecognizeRangeSettingFragment",
    					null, 0, 
    					preference.getTitle(), null, 0);
    		}
		} else if (prefKey.equals(this.getString(R.string.hw_reco_speed_key))) {
			// Hand-write recognize speed
			result = true;
            Activity activity = getActivity();
    		if (activity instanceof PreferenceActivity) {
    			PreferenceActivity fra = ((PreferenceActivity) activity);
    			fra.startPreferencePanel(
    					"com.tencent.qqpinyin.fragment.HandWriteRecognizeSpeedSettingFragment",
    					null, 0, 
    					preference.getTitle(), null, 0);
    		}
        } else if (prefKey.equals(this.getString(R.string.hw_stroke_color_key))) {
            // Hand-write stroke color
        	result = true;
            int color = settings.getHwStrokeColor();
            // The listener is given this fragment, and the dialog starts at the stored color.
            HandWriteColorListener l = new HandWriteColorListener(this);
            ColorPickerDialog pd = new ColorPickerDialog(getActivity(), l, color);
            pd.show();
        }
		return result;
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Re-applied here so stored values changed since creation are shown in the dialogs.
		applySeekBarValues();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Only items found at creation are saved, and one commit covers both writes.
		if (strokeWidthPref != null) {
    		settings.setHwStrokeWidth(strokeWidthPref.getValue());
		}  
		if (waitingTimePref != null) {
    		settings.setHwWaitingTime(waitingTimePref.getValue());
		}
		
		settings.commit();
	}

}
