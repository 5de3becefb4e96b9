/*
 * Positive button of the Back confirm dialog; it finishes the guide through guideActivity, which
 * onCreate sets to the guide itself.
 */
package com.tencent.qqpinyin.guide;

import android.content.DialogInterface;

final class ExitConfirmListener implements
		android.content.DialogInterface.OnClickListener {
	final QQPinyinHtmlGuide guide;

	ExitConfirmListener(QQPinyinHtmlGuide guide) {
		this.guide = guide;
	}

	public final void onClick(DialogInterface dialog, int which) {
		this.guide.guideActivity.finish();
		return;
	}
}
