/*
 * Runs one clipboard sync request against a fixed HTTP endpoint. The caller picks the operation
 * with a builder method that sets mode and its inputs, then runs the task. run() builds the
 * request bytes with ClipboardProtocol and goes through the preferred APN proxy when Wi-Fi is off.
 * It POSTs the bytes, parses the reply according to mode and posts the result. what is 0 for a
 * parsed reply and 1 when there is no entity or an exception; every posted message carries a
 * Bundle with option set to mode.
 */
package com.tencent.qqpinyin.task;

import android.content.Context;
import android.database.Cursor;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.cloud.data.ClipboardProtocol;
import com.tencent.qqpinyin.cloud.net.HttpClientConnection;
import com.tencent.qqpinyin.cloud.net.HttpStatusException;
import com.tencent.qqpinyin.cloud.CloudDictService;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

public final class ClipboardSyncTask extends BaseTask {

	private final String tag = "Clipboard";
	/**
	 * While mode is still -1 no request is built, so run() sets what 2 and returns without
	 * posting.
	 */
	private int mode = -1;// -1 unknown
	private String[] names;
	private String[] paths;
	private int limit;

	public ClipboardSyncTask(Context context, Handler handler) {
		super(context, handler);
	}

	/**
	 * Mode 102 asks buildDownloadRequest for at most 5 records.
	 */
	public final ClipboardSyncTask fetchRecent() {
		mode = 102;
		limit = 5;
		return this;
	}

	/**
	 * Mode 101 stores the single path in paths, which run() passes to buildDeleteRequest.
	 */
	public final ClipboardSyncTask fetchOne(String path) {
		mode = 101;
		paths = new String[] { path };
		return this;
	}

	/**
	 * Mode 100 stores the array in names rather than paths, and run() hands it to
	 * buildUploadRequest.
	 */
	public final ClipboardSyncTask fetchMany(String[] paths) {
		mode = 100;
		names = paths;
		return this;
	}

	/**
	 * Mode 103 reuses paths and the buildDeleteRequest route of mode 101, and its reply is
	 * likewise reduced to an ErrCode.
	 */
	public final ClipboardSyncTask upload(String[] records) {
		mode = 103;
		paths = records;
		return this;
	}

	@Override
	public final void run() {
		byte[] request = null;
		ClipboardProtocol protocol = new ClipboardProtocol(this.context);
		if (mode == 100) {
			if (names != null) {
				request = protocol.buildUploadRequest(names);
			}
		} else if (mode == 101 || mode == 103) {
			if (paths != null) {
				request = protocol.buildDeleteRequest(paths);
			}
		} else if (mode == 102) {
			request = protocol.buildDownloadRequest(limit);
		}

		// Each run creates a fresh message; a null request ends here with what 2 and nothing
		// posted.
		message = new Message();
		if (request == null) {
			message.what = 2;
			return;
		}

		HttpClientConnection connection = new HttpClientConnection();
		WifiManager wifi = (WifiManager) this.context
				.getSystemService(Context.WIFI_SERVICE);

		boolean useProxy = false;
		// Without Wi-Fi, the proxy column of the preferred APN decides routing; a null or blank
		// host falls back to the direct connection below.
		if (!wifi.isWifiEnabled()) {

			// 判断WAPA 或NET接入
			Cursor c = CloudDictService.queryPreferredApn(context);
			if (c != null) {
				if (c.moveToNext()) {
					String host = c.getString(c.getColumnIndex("proxy"));
					String port = c.getString(c.getColumnIndex("port"));
					String url = "http://sync.example/clipboard";
					if (host != null && host.trim().length() != 0) {
						// The port stays 80 when the APN port text is null or not a number.
						int portNum = 80;
						try {
							portNum = Integer.valueOf(port);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						connection.openViaProxy(url, host, portNum);
						useProxy = true;
					}
				}
				c.close();
			}
		}

		if (!useProxy) {
			connection.openUrl("http://sync.example/clipboard");
		}

		try {
			HttpEntity entity = connection.request("POST", null,
					new ByteArrayEntity(request));
			if (entity != null) {
				byte[] respond = EntityUtils.toByteArray(entity);
				Bundle b = null;
				switch (mode) {
				case 102:
					b = protocol.parseDownloadResponse(respond);
					break;
				case 100:
					b = protocol.parseUploadResponse(respond);
					break;
				case 101:
				case 103:
					b = new Bundle();
					b.putInt("ErrCode", ClipboardProtocol.getErrorCode(respond));
					break;
				default:
					break;
				}
				message.what = 0;
				b.putInt("option", mode);
				message.obj = (Object) b;
			} else {
				message.what = 1;
			}
		} catch (HttpStatusException e) {
			e.printStackTrace();
			message.what = 1;
		} catch (Exception e) {
			e.printStackTrace();
			message.what = 1;
		}

		// Error paths leave obj unset, so a Bundle holding only option=mode is attached to let the
		// receiver tell which operation failed.
		if (message.obj == null) {
			Bundle b = new Bundle();
			b.putInt("option", mode);
			message.obj = b;
		}
		postMessage(message);
	}
}
