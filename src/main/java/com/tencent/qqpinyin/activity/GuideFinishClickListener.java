/*
 * Click handler that closes the guide dialog screen by finishing its GuideDialogActivity.
 */
package com.tencent.qqpinyin.activity;

import android.view.View;

final class GuideFinishClickListener implements View.OnClickListener {
    final GuideDialogActivity activity;
    
    GuideFinishClickListener(GuideDialogActivity activity) {
        this.activity = activity;
    }

	public final void onClick(View v) {
		activity.finish();
	}
}
