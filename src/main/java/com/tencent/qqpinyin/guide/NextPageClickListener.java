/*
 * Same forward step as NextButtonListener, for the middle-page button: currentPage grows by one
 * unless that would exceed maxPages, and then showPage redraws.
 */
package com.tencent.qqpinyin.guide;

import android.view.View;

final class NextPageClickListener implements
		android.view.View.OnClickListener {
	final QQPinyinHtmlGuide guide;

	NextPageClickListener(QQPinyinHtmlGuide guide) {
		this.guide = guide;
	}

	public final void onClick(View v) {
		int currentPage = this.guide.currentPage;
		int page = (this.guide.currentPage + 1 > this.guide.maxPages) ? 0 : 1;
		this.guide.currentPage = (currentPage + page);
		this.guide.showPage(this.guide.currentPage);
	}
}
