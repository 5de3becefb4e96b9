package com.tencent.qqpinyin.client;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the popup outside the voice panel closes it.
 */
final class DismissOnTouchListener implements View.OnTouchListener {
	private final VoiceRecognizerPopup popup;

	DismissOnTouchListener(VoiceRecognizerPopup popup) {
		this.popup = popup;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			popup.release();
		}
		return true;
	}
}
