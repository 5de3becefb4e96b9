/*
 * Uploads a local file. It checks the stored QQ number and sign, then builds a JSON header with
 * the upload type and file length. A zero byte and the whole file follow the header, and the body
 * is sent with code 2003 and sub-code 1 after proxy setup. An empty response or a nonzero ErrCode
 * raises CloudException, and success returns null.
 */
package com.tencent.qqpinyin.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.tencent.qqpinyin.cloud2.CloudException;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.stat.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 文件上传
 */
public final class FileUploader extends BaseRequest {
	private static int subCommand = 1;
	private static int commandCode = 2003;
	/**
	 * These statics are reloaded from ConfigSettings at the start of every upload call.
	 */
	private static String qqNumber = null;
	private static String sign = null;

	public FileUploader(Context context) {
		super(context);
	}

	private static int bufferSize = 4096;

	public final Bundle upload(int type, String file, Handler handler)
			throws CloudException {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		FileInputStream fis = null;
		try {
			qqNumber = ConfigSettings.getDefault().getQqNo();
			sign = ConfigSettings.getDefault().getQQSign();
			fis = new FileInputStream(file);
			// available() is used as the file length. An empty file is rejected with code 8, along
			// with a missing number or sign.
			int requestLength = fis.available();
			if (requestLength == 0 || qqNumber == null
					|| qqNumber.equals("") || sign == null || sign.equals("")) {
				throw new CloudException(8);
			}
			JSONObject requestJson = new JSONObject();
			requestJson.put("QQNumber", Long.valueOf(qqNumber));
			requestJson.put("Sign", sign);
			requestJson.put("Version", 1000);
			requestJson.put("GUID", DeviceInfo.getGuid(context));
			requestJson.put("Type", type);
			requestJson.put("Length", requestLength);
			// Types 1 to 3 add SoftwareName and DataVer, and any other type is sent without them.
			switch (type) {
			case 1:
				requestJson.put("SoftwareName", "QQANDROIDIME");
				requestJson.put("DataVer", 2);
				break;
			case 2:
			case 3:
				requestJson.put("SoftwareName", "QQMOBIME");
				requestJson.put("DataVer", 2);
				break;
			}

			// 请求体: JSON 头 + '\0' + 文件内容
			baos.write(requestJson.toString().getBytes());
			baos.write(0);
			int len = 0;
			byte[] buf = new byte[bufferSize];
			// Reads until read returns -1, so the whole file is held in memory before sending.
			while (len != -1) {
				len = fis.read(buf);
				if (len != -1) {
					baos.write(buf, 0, len);
				}
			}

			// This calls the static configureProxy inherited from BaseRequest, which updates the
			// shared proxyHost and proxyPort read on the next line.
			ResourceDownloader.configureProxy();
			requester.setServer(proxyHost, proxyPort, testMode);
			final byte[] response = requester.send(commandCode, subCommand, baos.toByteArray(), 0,
					handler);
			if (response == null || response.length == 0) {
				throw new CloudException(5);
			}
			JSONObject json = new JSONObject(new String(response));
			int errCode = json.getInt("ErrCode");
			if (errCode != 0) {
				throw new CloudException(5);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof CloudException) {
				throw (CloudException) e;
			}
			throw new CloudException(e.getMessage());
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
