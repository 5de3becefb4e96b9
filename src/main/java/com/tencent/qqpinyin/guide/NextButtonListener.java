/*
 * Moves the guide forward one page and redraws it, but stays put when the next page would pass
 * maxPages; for example, with maxPages 5, page 5 stays at 5.
 */
package com.tencent.qqpinyin.guide;

import android.view.View;

final class NextButtonListener implements android.view.View.OnClickListener {
	final QQPinyinHtmlGuide guide;

	NextButtonListener(QQPinyinHtmlGuide guide) {
		this.guide = guide;
	}

	public final void onClick(View v) {
		int currentPage = this.guide.currentPage;
		int page = (this.guide.currentPage + 1 > this.guide.maxPages) ? 0 : 1;
		this.guide.currentPage = (currentPage + page);
		this.guide.showPage(this.guide.currentPage);
	}
}
