package com.tencent.qqpinyin.client;

import android.widget.PopupWindow;

import com.tencent.qqpinyin.skin.candidate.ToolbarElement;

/**
 * Closing the voice popup stops the recording and the recognition, releases the toolbar's voice
 * button, which startRecognition's caller pressed, and redraws the candidate bar.
 */
final class ToolbarDismissListener implements PopupWindow.OnDismissListener {
	private final VoiceRecognizerPopup popup;

	ToolbarDismissListener(VoiceRecognizerPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onDismiss() {
		popup.release();
		Candidate1View bar = (Candidate1View) popup.skinHost.getInputView().getBottomView();
		((ToolbarElement) bar.getToolbar()).resetButtons();
		bar.invalidate();
	}
}
