/*
 * Gives key-press feedback by playing a system sound effect and vibrating, with the strength of
 * each read from ConfigSettings on every key. Without a context, both channels stay disabled.
 * onKeyFeedback is the per-key entry point, and vibration stays on until reloadVibrateSetting
 * reads a vibrate value of 0.
 */
package com.tencent.qqpinyin.client;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

import com.tencent.qqpinyin.settings.ConfigSettings;

public final class KeyFeedback {
	private KeyFeedback instance = null;
	protected AudioManager audioManager = null;
	protected Context context = null;
	private Vibrator vibrator = null;
	private boolean soundEnabled = false;
	private boolean vibrateEnabled = false;
	private ConfigSettings settings;
	
	public static KeyFeedback create(Context context) {
		return new KeyFeedback(context);
	}
	
	private KeyFeedback(Context context) {
		if (context != null) {
			this.context = context;
			audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
			vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
			soundEnabled = true;
			vibrateEnabled = true;
			settings = ConfigSettings.getInstance();
		}
	}
	
	public void reloadVibrateSetting() {
		if (context != null) {
			vibrateEnabled = ConfigSettings.getInstance().getVibrateHintValue() != 0;
		}
	}
	
	public void playSound(float volume) {
		if (audioManager != null) {
			// Ringer mode 2 is the normal mode, so silent and vibrate modes play no sound. A
			// negative volume falls back to 0.3, and values over 1 are capped.
			if (audioManager.getRingerMode() == 2) {
				if (volume < 0) {
					volume = 0.3f;
				} else if (volume > 1.0f) {
					volume = 1.0f;
				}
				audioManager.playSoundEffect(5, volume);
			}
		}
	}

	public void vibrate(int millis) {
		if (vibrator != null) {
			if (millis < 0) {
				millis = 35;
			}
			vibrator.vibrate(millis);
		}
	}

	public void onKeyFeedback() {
		if (soundEnabled) {
			// Sound is skipped only when the hint is off and its level is 0. Otherwise level 5
			// plays at 5 * 0.1 = 0.5, and an enabled hint plays at 0.3.
			boolean isSilent = (!settings.isSoundHintOn() && (settings.getSoundHintValue() == 0));
			if (!isSilent) {
				playSound(settings.isSoundHintOn() ? 0.3f : settings.getSoundHintValue() * 0.1f);
			}
		}
		if (vibrateEnabled) {
			vibrate(settings.getVibrateHintValue());
		}
	}
}
