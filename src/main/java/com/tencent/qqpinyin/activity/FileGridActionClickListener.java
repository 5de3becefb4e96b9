/*
 * Click handler that delegates a button press to FileGridActivity.confirmSelection on the owning
 * activity.
 */
package com.tencent.qqpinyin.activity;

import android.view.View;

final class FileGridActionClickListener implements View.OnClickListener {
    final FileGridActivity activity;
    
    FileGridActionClickListener(FileGridActivity activity) {
        this.activity = activity;
    }

	public final void onClick(View v) {
		this.activity.confirmSelection();
	}
}
