/*
 * Consumes every touch by returning true, so the view's own touch handling never runs.
 */
package com.tencent.qqpinyin.dialog;

import android.view.MotionEvent;
import android.view.View;

final class TouchBlocker implements View.OnTouchListener {
	final InputController owner;

	TouchBlocker(InputController owner) {
		this.owner = owner;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
