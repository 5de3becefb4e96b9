/*
 * Loads every clicked link in the same WebView; returning true keeps the system from handling the
 * link itself.
 */
package com.tencent.qqpinyin.guide;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class GuideWebViewClient extends WebViewClient {
	final QQPinyinHtmlGuide guide;

	GuideWebViewClient(QQPinyinHtmlGuide guide) {
		this.guide = guide;
	}

	public final boolean shouldOverrideUrlLoading(WebView view,
			String url) {
		view.loadUrl(url);
		return true;
	}
}
