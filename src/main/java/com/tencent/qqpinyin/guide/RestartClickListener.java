/*
 * Read-again button handler: sets the guide back to page 1 and redraws it, which hides the close
 * and read-again buttons again.
 */
package com.tencent.qqpinyin.guide;

import android.view.View;

final class RestartClickListener implements
		android.view.View.OnClickListener {
	final QQPinyinHtmlGuide guide;

	RestartClickListener(QQPinyinHtmlGuide guide) {
		this.guide = guide;
	}

	public final void onClick(View v) {
		this.guide.currentPage = 1;
		this.guide.showPage(1);
	}
}
