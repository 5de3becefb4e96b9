/*
 * Base class for the cloud requests. The constructor stores the context in a static field, reads
 * the test flag from resources and creates the WbfSession that subclasses send through. Subclasses
 * call configureProxy before setServer, so the session gets the current APN proxy or none. close
 * marks the request closed and cancels that session.
 */
package com.tencent.qqpinyin.request;

import android.content.Context;
import android.database.Cursor;
import android.net.wifi.WifiManager;

import com.tencent.qqpinyin.cloud2.WbfSession;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.cloud.CloudDictService;

public class BaseRequest {
	/**
	 * This field is shared by every instance and holds the context from the most recent
	 * constructor, so configureProxy only works after some request has been constructed.
	 */
	protected static Context context = null;
	protected static String softwareName = "QQANDIME";
	protected static int dataVersion = 12;
	protected final boolean testMode;
	protected static String proxyHost = null;
	protected static int proxyPort = 0;
	protected boolean closed;
	protected WbfSession requester;

	public BaseRequest(Context context) {
		BaseRequest.context = context;
		testMode = context.getResources().getBoolean(R.bool.is_test);
		requester = new WbfSession(softwareName, dataVersion);
	}

	// 非 WiFi 时读取当前 APN 的代理设置
	public static void configureProxy() {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// On WiFi no lookup is done, and proxyHost and proxyPort are cleared.
		if (wifiManager.isWifiEnabled()) {
			proxyHost = null;
			proxyPort = 0;
			return;
		}
		Cursor cursor = CloudDictService.queryPreferredApn(context);
		if (cursor != null && cursor.moveToNext()) {
			String proxy = cursor.getString(cursor.getColumnIndex("proxy"));
			String port = cursor.getString(cursor.getColumnIndex("port"));
			// If the APN row has no proxy, the static proxy values from an earlier call stay as
			// they were.
			if (proxy != null && !proxy.trim().equals("")) {
				try {
					// The port is parsed before the host is set, so a bad port such as "abc"
					// resets both values in the catch.
					proxyPort = Integer.valueOf(port).intValue();
					proxyHost = proxy;
				} catch (NumberFormatException e) {
					proxyHost = null;
					proxyPort = 0;
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	public final void close() {
		closed = true;
		requester.cancel();
	}
}
