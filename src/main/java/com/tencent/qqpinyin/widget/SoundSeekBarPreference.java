/*
 * Inline version of the key-sound level control, built on SeekBarPreference. Each bind reloads the
 * stored level from ConfigSettings and sets the range to 1 to 10. Every finished drag plays a
 * preview and saves the level at once, with no confirm step.
 */
package com.tencent.qqpinyin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.qqpinyin.client.KeyFeedback;
import com.tencent.qqpinyin.settings.ConfigSettings;

public class SoundSeekBarPreference extends SeekBarPreference implements
		SeekBar.OnSeekBarChangeListener {

	private TextView mTextView;
	private SeekBar mSeekBar;
	private int mCurValue;
	private KeyFeedback mSoundManager;
	private ConfigSettings mConfigSetting;
	

	public SoundSeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSoundManager = KeyFeedback.create(context);
		mConfigSetting = ConfigSettings.getInstance();
	}

	@Override
	protected void onBindView(View view) {		
		// These setters must run before super.onBindView, which copies the fields onto the bar;
		// the minimum stays at the inherited 1, so the range is 1 to 10.
		setMaxValue(10);
		setIncrement(1);
		setValue(mConfigSetting.getSoundHintValue());
		setProgressResultTitle("音量大小：", 0);
		
		super.onBindView(view);
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		super.onProgressChanged(seekBar, progress, fromUser);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		super.onStartTrackingTouch(seekBar);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		super.onStopTrackingTouch(seekBar);
		// Progress is value − 1 here, so the preview uses the value: 5 previews at 0.5f.
		mSoundManager.playSound(getValue() * 0.1f);
		mConfigSetting.setSoundHintValue(getValue());
	}

}
