package com.tencent.qqpinyin.guide;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class GuideWebViewClient extends WebViewClient {
	final QQPinyinHtmlGuide guide;

	GuideWebViewClient(QQPinyinHtmlGuide paramQQPinyinHtmlGuide) {
		this.guide = paramQQPinyinHtmlGuide;
	}

	/**
	 * Loads every link in this same WebView; returning true keeps the platform from opening it
	 * elsewhere.
	 */
	public final boolean shouldOverrideUrlLoading(WebView paramWebView,
			String paramString) {
		paramWebView.loadUrl(paramString);
		return true;
	}
}
