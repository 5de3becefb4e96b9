package com.tencent.qqpinyin.client;

import android.os.CountDownTimer;

/**
 * Started by CandidateWindowManager when the handwriting popup could not be shown because the
 * keyboard view was not on screen yet; when it runs out it tries again (detachSkinItem starts a
 * new timer while the keyboard is still hidden). x and y are the popup's offsets on the keyboard.
 */
final class PopupShowTimer extends CountDownTimer {
	private final CandidateWindowManager manager;
	final int x;
	final int y;

	PopupShowTimer(CandidateWindowManager manager, int x, int y) {
		super(200, 100);
		this.manager = manager;
		this.x = x;
		this.y = y;
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		if (manager.countdownTimer == this) {
			manager.countdownTimer = null;
			if (manager.inputState != null && manager.inputState.getType() == 30) {
				manager.detachSkinItem(manager.inputState);
			}
		}
	}
}
