/*
 * Shows the bundled help page from the app's assets in a WebView, under the about title. onDestroy
 * clears the view's caches, history and form data, destroys it, and deletes the WebView database
 * files. onPause and onResume toggle WebView platform notifications to match whether the activity
 * is in front.
 */
package com.tencent.qqpinyin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.tencent.qqpinyin.pad.R;

public class HtmlActivity extends Activity {
    /** Called when the activity is first created. */
	private WebView webView;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.about_input_set_key);
        setContentView(R.layout.help);
        webView=(WebView)findViewById(R.id.myWebView);
        webView.loadUrl("file:///android_asset/help.html");
      
    }
	
  
@Override
protected void onDestroy() {
	super.onDestroy();
	// An exception here skips the remaining cleanup steps but is only printed, so destruction of
	// the activity goes on.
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
		// Deleted by name; deleteDatabase returns false when the file does not exist.
		this.deleteDatabase("webview.db");
		this.deleteDatabase("webviewCache.db");
	} catch (Exception e) {
		e.printStackTrace();
	}
}


	protected void onPause() {
		super.onPause();
		WebView.disablePlatformNotifications();
	}

	protected void onResume() {
		super.onResume();
		WebView.enablePlatformNotifications();
	}
}
