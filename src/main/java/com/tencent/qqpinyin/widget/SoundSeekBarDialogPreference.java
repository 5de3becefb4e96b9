/*
 * Dialog preference for the key-press sound level: a 0 to 10 seek bar and a check box, both loaded
 * from ConfigSettings when the dialog binds. The label under the bar follows every progress change
 * through getMsgStr, and lifting the finger plays a preview through KeyFeedback at that level. OK
 * writes both the check box state and the level back to ConfigSettings. Whichever button closes
 * the dialog, the summary is then rebuilt from the stored settings.
 */
package com.tencent.qqpinyin.widget;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.qqpinyin.client.KeyFeedback;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;

public class SoundSeekBarDialogPreference extends DialogPreference implements
		SeekBar.OnSeekBarChangeListener {

	private TextView mTextView;
	SeekBar mSeekBar;
	private CheckBox mCheckBox;
	/**
	 * Holds the level shown in the dialog; it is saved only when OK closes the dialog.
	 */
	private int mCurValue;
	private KeyFeedback mSoundManager;
	private ConfigSettings mConfigSetting;
	
	public SoundSeekBarDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(R.layout.seek_bar_with_checked);
		mSoundManager = KeyFeedback.create(context);
		mConfigSetting = ConfigSettings.getInstance();
	}
	
	/**
	 * Maps a level to one of five labels, for the bands 0, 1 to 3, 4 to 5, 6 to 7, and everything
	 * else, which covers values above 7 and negatives.
	 */
	public static String getMsgStr(int value) {
		String ret = null;

		if (value == 0) {
			ret = "按键音量处于" + "  关闭   状态";
		} else if (value > 0 && value <= 3) {
			ret = "按键音量处于" + "  较轻  状态";
		} else if (value > 3 && value <= 5) {
			ret = "按键音量处于" + "  适中  状态";
		} else if (value > 5 && value <= 7) {
			ret = "按键音量处于" + "  较响   状态";
		} else {
			ret = "按键音量处于" + "  最响   状态";
		}

		return ret;
	}
	
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		
		mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar);
		mTextView = (TextView) view.findViewById(R.id.text);
		mCheckBox = (CheckBox) view.findViewById(R.id.check);
		
		mSeekBar.setMax(10);
		mSeekBar.setKeyProgressIncrement(1);
		mSeekBar.setOnSeekBarChangeListener(this);
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// A checked box disables the bar, and unchecking it enables the bar again.
				mSeekBar.setEnabled(isChecked == false);
			}
			
		});
		// Uses the box's inflated state; the setChecked below fires the listener only if the
		// stored flag differs, which keeps the bar's enabled state in step.
		mSeekBar.setEnabled(!mCheckBox.isChecked());
		
		mCurValue = mConfigSetting.getSoundHintValue();
		// onProgressChanged does not check fromUser, so this programmatic change also sets
		// mCurValue and the label.
		mSeekBar.setProgress(mCurValue);
		mCheckBox.setChecked(mConfigSetting.isSoundHintOn());
		mTextView.setText("您当前的" + getMsgStr(mCurValue));
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			mConfigSetting.setSoundHint(mCheckBox.isChecked());
			mConfigSetting.setSoundHintValue(mCurValue);
		}
		// Reads from the settings, so after Cancel the summary shows the previously stored state.
		if (mConfigSetting.isSoundHintOn()) {
			setSummary("系统铃声音量");
		} else {
			setSummary(getMsgStr(mConfigSetting.getSoundHintValue()));
		}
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
		// Progress from 0 to 10 becomes a volume from 0.0 to 1.0; for example, 7 plays at 0.7f.
		mSoundManager.playSound(seekBar.getProgress() * 0.1f);		
	}

}
