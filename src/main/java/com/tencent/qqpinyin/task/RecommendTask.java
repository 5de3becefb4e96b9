/*
 * Fetches recommendation data over HTTP and reports the outcome to the handler as one Message.
 * RecommendProtocol builds the URL and parses the reply. The GET goes through the preferred APN
 * proxy when Wi-Fi is off and that proxy is set. In the Message, what is 0 with the parsed list in
 * obj, 1 on a network error or empty body, 2 when no URL was built, and 3 when parsing failed.
 */
package com.tencent.qqpinyin.task;

import android.content.Context;
import android.database.Cursor;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.cloud.net.HttpClientConnection;
import com.tencent.qqpinyin.cloud.net.HttpStatusException;
import com.tencent.qqpinyin.cloud.data.RecommendProtocol;
import com.tencent.qqpinyin.log.Logger;
import com.tencent.qqpinyin.cloud.CloudDictService;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public final class RecommendTask extends BaseTask {

	private final String taskName = "RecommendTask";

	private boolean cancelled = false;

	public RecommendTask(Context context2, Handler handler) {
		super(context2, handler);
		cancelled = false;
	}

	@Override
	public void run() {
		RecommendProtocol protocol = new RecommendProtocol(context, cancelled);
		String url = protocol.buildUrl();
		// Nothing is fetched or reported if obtainMessage yields null.
		Message msg = obtainMessage();
		if (msg != null) {
			if (url == null) {
				msg.what = 2;
				postMessage(msg);
			} else {
				HttpClientConnection conn = new HttpClientConnection();
				boolean openSuccess = false;

				WifiManager wifiManager = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				if (!wifiManager.isWifiEnabled()) { 
					// Set the mobile network proxy and port 
					Cursor mCursor = CloudDictService.queryPreferredApn(context);
					if (mCursor != null) {
						if (mCursor.moveToNext()) {
							String proxy = mCursor.getString(mCursor
									.getColumnIndex("proxy"));
							String portStr = mCursor.getString(mCursor
									.getColumnIndex("port"));

							if (proxy != null && proxy.trim().length() != 0) {
								// Port 80 is kept when the APN port is missing or not numeric: the
								// NumberFormatException is printed and the proxy opens on 80.
								int defaultPort = 80;
								try {
									defaultPort = Integer.valueOf(portStr);
								} catch (NumberFormatException nfe) {
									nfe.printStackTrace();
								}
								conn.openViaProxy(url, proxy, defaultPort);
								openSuccess = true;
							}

						}
						mCursor.close();
					}
				}

				// A direct connection is used when Wi-Fi is on, there is no APN row, or its proxy
				// is blank.
				if (!openSuccess) {
					conn.openUrl(url);
				}

				try {
					HttpEntity e = conn.request("GET", null, null);
					if (e != null) {
						byte[] responseBuf = EntityUtils.toByteArray(e);
						String respString = new String(responseBuf);

						ArrayList<?> results = protocol
								.parseResponse(respString);
						if (results == null) {
							msg.what = 3;
						} else {
							msg.what = 0;
							msg.obj = results;
						}

					} else {
						msg.what = 1;
					}
				} catch (HttpStatusException hse) {
					hse.printStackTrace();
					Logger.debug(taskName, "errorCode: "
							+ hse.getStatusCode() + " msg:"
							+ hse.getDescription());
					msg.what = 1;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				}

				postMessage(msg);
			}
		}
	}

	
}
