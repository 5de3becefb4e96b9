package com.tencent.qqpinyin.client;

import android.view.KeyEvent;
import android.view.View;

/**
 * The Back key closes the voice popup.
 */
final class BackKeyListener implements View.OnKeyListener {
	private final VoiceRecognizerPopup popup;

	BackKeyListener(VoiceRecognizerPopup popup) {
		this.popup = popup;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			popup.release();
			return true;
		}
		return false;
	}
}
