/*
 * Selection listener that passes the newly selected gallery position to
 * GuideFutureActivity.highlightPage; clearing the selection changes nothing, so the last highlight
 * stays.
 */
package com.tencent.qqpinyin.activity;

import android.view.View;
import android.widget.AdapterView;

final class GuideFutureItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final GuideFutureActivity activity;
    
    GuideFutureItemSelectedListener(GuideFutureActivity activity) {
        this.activity = activity;
    }

	public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
		activity.highlightPage(position);
	}

	public final void onNothingSelected(AdapterView adapterView) {
	}
}
