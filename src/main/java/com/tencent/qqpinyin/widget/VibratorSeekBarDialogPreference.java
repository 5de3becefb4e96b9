/*
 * Dialog preference for key-press vibration strength: a 0 to 100 seek bar loaded from
 * ConfigSettings, a label from getMsgStr that follows every change, and a KeyFeedback vibration at
 * the chosen value each time a drag ends. Only OK saves the value. After either button, the
 * summary is rebuilt from the stored setting.
 */
package com.tencent.qqpinyin.widget;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.qqpinyin.client.KeyFeedback;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;

public class VibratorSeekBarDialogPreference extends DialogPreference implements
		SeekBar.OnSeekBarChangeListener {

	private TextView mTextView;
	private SeekBar mSeekBar;
	private int mCurValue;
	private KeyFeedback mSoundManager;
	private ConfigSettings mConfigSetting;
	
	public VibratorSeekBarDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(R.layout.seek_bar_normal);
		mSoundManager = KeyFeedback.create(context);
		mConfigSetting = ConfigSettings.getInstance();
	}
	
	/**
	 * The bands are 0, 1 to 15, 16 to 35, 36 to 70, and everything else, including values above 70
	 * and negatives; for example, 40 falls in the fourth band.
	 */
	public static String getMsgStr(int value) {
		String ret = null;

		if (value == 0) {
			ret = "按键振幅处于" + "  关闭   状态";
		} else if (value > 0 && value <= 15) {
			ret = "按键振幅处于" + "  较弱  状态";
		} else if (value > 15 && value <= 35) {
			ret = "按键振幅处于" + "  适中  状态";
		} else if (value > 35 && value <= 70) {
			ret = "按键振幅处于" + "  较强   状态";
		} else {
			ret = "按键振幅处于" + "  最强   状态";
		}

		return ret;
	}
	
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		mTextView = (TextView) view.findViewById(R.id.text);
		mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar);
		mSeekBar.setMax(100);
		// Arrow keys move the bar by 5 of its 100 steps.
		mSeekBar.setKeyProgressIncrement(5);
		mSeekBar.setOnSeekBarChangeListener(this);
		
		mCurValue = mConfigSetting.getVibrateHintValue();
		// This is not a user change, but onProgressChanged ignores fromUser, so it still sets
		// mCurValue and the label.
		mSeekBar.setProgress(mCurValue);
		mTextView.setText("您当前的" + getMsgStr(mCurValue));
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			mConfigSetting.setVibrateHintValue(mCurValue);
		}
		setSummary(getMsgStr(mConfigSetting.getVibrateHintValue()));
		super.onDialogClosed(positiveResult);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		progress = seekBar.getProgress();
		mCurValue = progress;
		mTextView.setText("您当前的" + getMsgStr(progress));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Passes the raw 0 to 100 progress to vibrate without scaling, so a value of 40 is passed
		// as 40.
		mSoundManager.vibrate(seekBar.getProgress());		
	}

}
