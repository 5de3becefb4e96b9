/*
 * Color picker callback that stores each picked color straight into the activity's settings via
 * setColor, with no confirmation step.
 */
package com.tencent.qqpinyin.activity;

import com.tencent.qqpinyin.widget.ColorPickerDialog$OnColorChangedListener;

final class InputSettingColorListener implements
		ColorPickerDialog$OnColorChangedListener {
	final InputSettingActivity activity;

	InputSettingColorListener(InputSettingActivity activity) {
		this.activity = activity;
	}

	public final void colorChanged(int color) {
		activity.settings.setColor(color);
	}
}
