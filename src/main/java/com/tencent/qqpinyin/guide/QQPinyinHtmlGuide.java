/*
 * Activity that shows a numbered series of HTML guide pages in a WebView, started with an "init"
 * extra. onCreate builds a base URL from the guide_url string and wires the page buttons to
 * listener classes. Those listeners change currentPage and call showPage, which builds each page
 * URL and chooses which buttons are visible. maxPages comes from an integer resource, and
 * onDestroy clears and destroys the WebView.
 */
package com.tencent.qqpinyin.guide;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.widget.QAlertDialog;

public class QQPinyinHtmlGuide extends Activity {
	/**
	 * Page number, counted from 1, that the listener classes read and write before they call
	 * showPage.
	 */
	int currentPage;
	private Button nextPageButton;
	private Button nextButton;
	private Button previousButton;
	private Button closeButton;
	private Button readAgainButton;
	/**
	 * Set to this at the end of onCreate; ExitConfirmListener finishes the activity through it.
	 */
	Activity guideActivity;
	/**
	 * guide_url with its last five characters cut off. showPage cuts one more and adds the page
	 * number and ".html", so guide_url must end in one character plus ".html"; for example,
	 * "guide1.html" becomes "guide3.html" for page 3.
	 */
	private String baseUrl;
	private WebView webView;
	/**
	 * Last page number: that page shows the close and read-again buttons, and forward steps stop
	 * there.
	 */
	int maxPages;
	private boolean showExitConfirm;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the confirm dialog only while showExitConfirm is set; otherwise the key goes
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && this.showExitConfirm) {
			QAlertDialog dialog = new QAlertDialog(this,
					this.getApplicationContext().getString(R.string.alert),
					this.getApplicationContext().getString(
							R.string.look_again_guide_message),
					1);
			dialog.setPositiveButton(this.getApplicationContext().getString(
					R.string.ok), new ExitConfirmListener(this));
			dialog.show();
			// Returning true consumes the Back press, so the activity stays until the dialog
			// button is pressed.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The try keeps a failure in any WebView call from leaving onDestroy, including the case
		// where webView is null because no guide was loaded.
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

			// Also deletes the WebView database files by name from the app's storage.
			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		currentPage = 1;
		maxPages = 0;
		String type = "";
		Bundle bundle = getIntent().getExtras();
		maxPages = getResources().getInteger(R.integer.max_guide_pages_num);

		// With no extras, no layout is set, nothing is loaded and no buttons are wired.
		if (bundle != null) {
			type = bundle.getString("init");

			maxPages = this.getResources().getInteger(
					R.integer.max_guide_pages_num);
			String url = "";
			setContentView(R.layout.guide);
			// The extras must carry an "init" string, because a missing one leaves type null here.
			// showPage(1) below runs for any type, but it needs baseUrl and the views, which only
			// this branch sets.
			if (type.equals("guide")) {
				this.setTitle(getResources().getString(R.string.qq_guide_title));
				url = this.getString(R.string.guide_url);
				baseUrl = url.substring(0, url.length() - 5);

				this.webView = (WebView) findViewById(R.id.webview_guide);
				Display display = this.getWindowManager().getDefaultDisplay();

				int width = display.getWidth();
				int height = display.getHeight();
				// Uses the longer screen side so the scale does not depend on orientation; for
				// example, 1280x800 gives 1280 and a scale of 100*1280/600 = 213 percent.
				if (width < height) {
					width = height;
				}

				this.webView.setInitialScale((100 * width / 600));
				webView.enablePlatformNotifications();
				webView.getSettings().setJavaScriptEnabled(true);
				// Pages that declare no charset are decoded as GB2312.
				webView.getSettings().setDefaultTextEncodingName("gb2312");
				webView.setVerticalScrollBarEnabled(false);
				this.nextButton = (Button) findViewById(R.id.button_next1);
				this.nextPageButton = (Button) findViewById(R.id.button_next2);
				this.previousButton = (Button) findViewById(R.id.button_previous);
				this.readAgainButton = (Button) findViewById(R.id.button_readagain);
				this.closeButton = (Button) findViewById(R.id.button_close);
				this.nextButton.setVisibility(View.VISIBLE);

				this.webView
						.setWebViewClient(new GuideWebViewClient(this));
				this.previousButton
						.setOnClickListener(new PreviousPageClickListener(this));
				this.nextButton
						.setOnClickListener(new NextButtonListener(this));
				this.nextPageButton
						.setOnClickListener(new NextPageClickListener(this));
				this.readAgainButton
						.setOnClickListener(new RestartClickListener(this));
				this.closeButton
						.setOnClickListener(new CloseClickListener(this));

			}
			showPage(1);
		}

		this.guideActivity = this;
	}

	/**
	 * Loads page N from baseUrl without its last character, plus N, plus ".html", then sets the
	 * buttons. Page 1 shows only the first next button. maxPages shows previous, close and
	 * read-again. Any other page shows previous and the second next button. Page 1 is tested
	 * first, so with maxPages 1 that page still shows next.
	 */
	final void showPage(int page) {
		String url = this.baseUrl.substring(0, this.baseUrl.length() - 1)
				+ String.valueOf(page) + ".html";
		// Only the load and the button changes are guarded; the URL is built above, outside the
		// try.
		try {
			this.webView.loadUrl(url);
			if (page == 1) {
				this.previousButton.setVisibility(View.INVISIBLE);
				this.closeButton.setVisibility(View.INVISIBLE);
				this.readAgainButton.setVisibility(View.INVISIBLE);
				this.nextButton.setVisibility(View.VISIBLE);
				this.nextPageButton.setVisibility(View.INVISIBLE);
			} else if (page == this.maxPages) {
				this.closeButton.setVisibility(View.VISIBLE);
				this.previousButton.setVisibility(View.VISIBLE);
				this.readAgainButton.setVisibility(View.VISIBLE);
				this.nextButton.setVisibility(View.INVISIBLE);
				this.nextPageButton.setVisibility(View.INVISIBLE);
			} else {
				this.closeButton.setVisibility(View.INVISIBLE);
				this.previousButton.setVisibility(View.VISIBLE);
				this.readAgainButton.setVisibility(View.INVISIBLE);
				this.nextButton.setVisibility(View.INVISIBLE);
				this.nextPageButton.setVisibility(View.VISIBLE);
			}
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}
	}
}
