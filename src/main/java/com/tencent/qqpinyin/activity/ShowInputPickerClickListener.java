/*
 * Click handler that asks InputMethodManager to show the system input method picker, letting the
 * user switch the active keyboard from the guide dialog.
 */
package com.tencent.qqpinyin.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ShowInputPickerClickListener implements View.OnClickListener {
    final GuideDialogActivity activity;
    
    ShowInputPickerClickListener(GuideDialogActivity activity) {
        this.activity = activity;
    }

	public final void onClick(View v) {
		InputMethodManager mInputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		mInputMethodManager.showInputMethodPicker();
	}
}
