/*
 * Hosts a WebView that shows a help page bundled in the app's assets. onDestroy tears the WebView
 * down and deletes its database files. Pause and resume switch WebView platform notifications off
 * and on.
 */
package com.tencent.qqpinyin.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tencent.qqpinyin.pad.R;

/**
 * 显示本地帮助页面
 */
public class HtmlFragment extends Fragment {
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.help, container, false);
		webView = (WebView) v.findViewById(R.id.myWebView);
		webView.loadUrl("file:///android_asset/help.html");
		return v;
	}
	
	@Override
	public void onDestroy() {

		super.onDestroy();
		// All cleanup calls sit in one try block. A failure stops the remaining steps but is only
		// printed, never rethrown.
		try {
			webView.destroyDrawingCache();
			webView.clearFormData();
			webView.clearView();
			webView.clearFormData();
			webView.clearAnimation();
			webView.clearDisappearingChildren();
			webView.clearHistory();
			webView.clearMatches();
			webView.freeMemory();
			webView.clearCache(true);
			webView.destroy();
			getActivity().deleteDatabase("webview.db");
			getActivity().deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// This is a static call, so it affects WebView as a whole, not only this page.
		WebView.disablePlatformNotifications();
	}
	@Override
	public void onResume() {
		super.onResume();
		WebView.enablePlatformNotifications();
	}
}
