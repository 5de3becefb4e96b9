package com.tencent.qqpinyin.client;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.tencent.qqpinyin.voicerecoapi.RecognitionResult;

/**
 * Carries the recognizer's and the recorder's callbacks to the UI thread of the voice popup:
 * 200 an error (bundle errorCode, errorMsg), 201 a result (obj), 202 the microphone level (arg1).
 */
final class VoiceMessageHandler extends Handler {
	private final VoiceRecognizerPopup popup;

	VoiceMessageHandler(VoiceRecognizerPopup popup) {
		this.popup = popup;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 200: {
			Bundle data = msg.getData();
			popup.errorCode = data.getInt("errorCode");
			popup.errorMsg = data.getString("errorMsg");
			popup.msgLabel.setText(TextUtils.isEmpty(popup.errorMsg) ? String.valueOf(popup.errorCode) : popup.errorMsg);
			popup.micLabel.setVisibility(View.GONE);
			popup.overButton.setVisibility(View.GONE);
			popup.msgButton.setVisibility(View.VISIBLE);
			popup.reportError(popup.errorCode);
			break;
		}
		case 201: {
			RecognitionResult result = (RecognitionResult) msg.obj;
			if (result != null && !TextUtils.isEmpty(result.resultText)) {
				popup.skinHost.getInputController().commitText(result.resultText);
			}
			popup.release();
			break;
		}
		case 202: {
			int level = Math.max(0, Math.min(msg.arg1, VoiceRecognizerPopup.micIcons.length - 1));
			popup.micLabel.setImageResource(VoiceRecognizerPopup.micIcons[level]);
			break;
		}
		default:
			break;
		}
	}
}
