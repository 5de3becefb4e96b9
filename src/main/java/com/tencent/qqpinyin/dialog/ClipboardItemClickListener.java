/*
 * List item click handler: commits the clipboard entry at the clicked position as text through the
 * owner's committer, then closes the clipboard dialogs.
 */
package com.tencent.qqpinyin.dialog;

import android.view.View;
import android.widget.AdapterView;

final class ClipboardItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final InputController owner;

	ClipboardItemClickListener(InputController owner) {
		this.owner = owner;
	}

	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The position indexes clipboardItems directly, so the list rows must stay in the same
		// order as that list.
		String str = ((String) this.owner.clipboardItems.get(position))
				.toString();
		this.owner.textCommitter.commitText(str);
		this.owner.dismissClipboardDialogs();
	}
}
