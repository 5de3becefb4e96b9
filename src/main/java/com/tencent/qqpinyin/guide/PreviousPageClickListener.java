/*
 * Moves the guide back one page and redraws it. The step is skipped only when currentPage is
 * already 0, so page 2 goes to 1 and page 1 goes to 0.
 */
package com.tencent.qqpinyin.guide;

import android.view.View;

final class PreviousPageClickListener implements
		android.view.View.OnClickListener {
	final QQPinyinHtmlGuide guide;

	PreviousPageClickListener(QQPinyinHtmlGuide guide) {
		this.guide = guide;
	}

	public final void onClick(View v) {
		int currentPage = this.guide.currentPage;
		int page = (this.guide.currentPage - 1 < 0) ? 0 : 1;
		this.guide.currentPage = (currentPage - page);
		this.guide.showPage(this.guide.currentPage);
	}
}
