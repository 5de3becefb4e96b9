package com.tencent.qqpinyin.client;

import android.widget.PopupWindow;

/**
 * Closing the voice popup stops the recording and the recognition.
 */
final class PopupDismissListener implements PopupWindow.OnDismissListener {
	private final VoiceRecognizerPopup popup;

	PopupDismissListener(VoiceRecognizerPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onDismiss() {
		popup.release();
	}
}
