/*
 * Click handler that ends the guide activity; the close button on the last page uses it.
 */
package com.tencent.qqpinyin.guide;

import android.view.View;

final class CloseClickListener implements android.view.View.OnClickListener {
	final QQPinyinHtmlGuide guide;

	CloseClickListener(QQPinyinHtmlGuide guide) {
		this.guide = guide;
	}

	public final void onClick(View v) {
		this.guide.finish();
	}
}
