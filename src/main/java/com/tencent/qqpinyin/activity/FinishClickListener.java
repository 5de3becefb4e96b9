/*
 * Click handler that finishes the owning FileGridActivity, closing the screen from a view click.
 */
package com.tencent.qqpinyin.activity;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final FileGridActivity activity;
    
    FinishClickListener(FileGridActivity activity) {
        this.activity = activity;
    }

	public final void onClick(View v) {
		activity.finish();
	}
}
