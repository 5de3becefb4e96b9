package com.tencent.qqpinyin.client;

/**
 * Listener of the keyboard-height adjustment overlay (KeyboardAdjustView): a drag step, the end
 * of a drag, and a touch that was no drag.
 */
public interface PanelCallback {
	void onStart();

	void onStop();

	void onError();
}
