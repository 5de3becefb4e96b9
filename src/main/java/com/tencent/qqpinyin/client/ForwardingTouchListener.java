package com.tencent.qqpinyin.client;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch interceptor of the settings/utility panel popup: a touch outside the panel is handed to
 * the CandidateWindowManager, which closes the panel; touches on the panel go on to it.
 */
final class ForwardingTouchListener implements View.OnTouchListener {
	private final CandidateWindowManager manager;

	ForwardingTouchListener(CandidateWindowManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			manager.update();
			return true;
		}
		return false;
	}
}
