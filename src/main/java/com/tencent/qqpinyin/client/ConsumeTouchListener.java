package com.tencent.qqpinyin.client;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on the voice panel itself stay there, so they do not reach the dismissing background.
 */
final class ConsumeTouchListener implements View.OnTouchListener {
	final VoiceRecognizerPopup popup;

	ConsumeTouchListener(VoiceRecognizerPopup popup) {
		this.popup = popup;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
