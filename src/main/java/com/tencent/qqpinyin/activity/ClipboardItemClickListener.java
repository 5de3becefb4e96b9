/*
 * On a tap, shows the tapped clipboard entry's "content" text in a QAlertDialog whose single
 * confirm button has no listener.
 */
package com.tencent.qqpinyin.activity;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.widget.QAlertDialog;

import java.util.Map;

/**
 * 单击条目时的处理程序
 */
final class ClipboardItemClickListener implements AdapterView.OnItemClickListener {
	final ClipboardMgrActivity activity;

	ClipboardItemClickListener(ClipboardMgrActivity a){
		activity = a;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,  int nPosition, long id) {
		// Positions at or beyond clipboardList.size() open nothing; with 3 entries, position 3 is
		// skipped.
		if (nPosition < activity.clipboardList.size()) {
			Map<?, ?> oClipboardMap = activity. clipboardList.get(nPosition);
			String sMsg = (String) oClipboardMap.get("content");

			new QAlertDialog(activity)
			.setIcon(R.drawable.icon)
			.setTitle(R.string.clipboard_mgr_dialog_title_detail)
			.setMessage(sMsg)
			.setPositiveButton(R.string.clipboard_mgr_dialog_button_sure, null).show();
		}
	}
}
