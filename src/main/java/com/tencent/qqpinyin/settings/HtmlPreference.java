/*
 * A Preference that inflates the lab_intro layout, which holds a WebView and two buttons, and
 * configures them by key when bound. onCreateView must run before onBindView, because binding uses
 * the buttons and WebView found there. Each recognised key loads a bundled asset page and then
 * wires or hides the buttons. The click listeners in this package read the context field to start
 * activities.
 */
package com.tencent.qqpinyin.settings;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.tencent.qqpinyin.pad.R;

public class HtmlPreference extends Preference {
	private Button howToUseButton;
	private Button updateButton;
	/**
	 * Set in the constructor and read by this package's click listeners.
	 */
	Context context = null;
	private WebView webView;

	public HtmlPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	private void loadPage(String pageName) {
		StringBuilder pageUrl = new StringBuilder();
		pageUrl.append("file:///android_asset/").append(pageName);
		webView.loadUrl(pageUrl.toString());
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		Context ctx = getContext();
		String key;
		
		key = getKey();

		// The three key checks are independent ifs; a key matching none of them leaves the
		// inflated defaults as they are.
		if (key.equals(ctx.getString(R.string.qq_search_course_key))) {
			// 显示QSearch安装按钮
			updateButton.setVisibility(View.VISIBLE);
			updateButton.setOnClickListener(new InstallQSearchListener(this));
			
			loadPage("qsearch_intro.html");
			
			howToUseButton.setOnClickListener(new GestureGuideListener(this));
		}
		if (key.equals(ctx.getString(R.string.qq_swype_course_key))) {
			updateButton.setVisibility(View.INVISIBLE);
			
			loadPage("qflcik_intro.html");
			
			howToUseButton.setOnClickListener(new FlickGuideListener(this));
		}
		if (key.equals(ctx.getString(R.string.qq_smart_input_course_key))) {
			updateButton.setVisibility(View.INVISIBLE);
			
			loadPage("smart_input_intro.html");
			
			howToUseButton.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View layout = inflater.inflate(R.layout.lab_intro, parent, false);
		
		howToUseButton = (Button) layout.findViewById(R.id.how_to_use);
		updateButton = (Button) layout.findViewById(R.id.update);
		webView = (WebView) layout.findViewById(R.id.webView);
		// JavaScript is enabled so the page can reach the object registered below under the name
		// getWidthHeightClass.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.addJavascriptInterface(new HtmlPreferenceRef(this), "getWidthHeightClass");
		
		return layout;
	}

}
