/*
 * Records the long-pressed clipboard entry as selectedItem, which ClipboardDeleteOneListener
 * deletes. It is reset to null first, so a position outside the list leaves no stale selection.
 */
package com.tencent.qqpinyin.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * 长按时的处理程序
 */
final class ClipboardItemLongClickListener2 implements AdapterView.OnItemLongClickListener {
	final ClipboardMgrActivity activity;

	ClipboardItemLongClickListener2(ClipboardMgrActivity a){
		activity = a;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,  int nPosition, long id) {
		activity.selectedItem = null;

		if (nPosition < activity.clipboardList.size()) {
			activity.selectedItem = activity. clipboardList. get(nPosition);
		}

		// Returning false leaves the long press unconsumed, so the platform may still run its own
		// long-press handling.
		return false;
	}
}
