/*
 * Downloads a resource package. download checks the stored QQ number and sign, sends a JSON
 * request naming the package type with code 2003 and sub-code 2, and passes the reply to
 * saveResponse. saveResponse splits the reply at the first zero byte into a JSON header and a file
 * body. The body is written to saveFile only when the header's ErrCode is 0, and other failures
 * surface as CloudException.
 */
package com.tencent.qqpinyin.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.tencent.qqpinyin.cloud2.CloudException;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.stat.DeviceInfo;

import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 资源包下载
 */
public final class ResourceDownloader extends BaseRequest {
	private static int subCommand = 2;
	private static int commandCode = 2003;
	private static String qqNumber = null;
	private static String sign = null;

	public ResourceDownloader(Context context) {
		super(context);
	}

	// 响应格式: JSON 头 + '\0' + 文件内容
	private static void saveResponse(final byte[] response, final String saveFile)
			throws CloudException {
		if (response == null) {
			throw new CloudException(5);
		}
		int splitIndex = -1;
		FileOutputStream fos = null;
		try {
			// Finds the first zero byte. For example, a 50-byte reply with zero at index 20 gives
			// a 20-byte header and a 29-byte body from index 21.
			for (int i = 0, len = response.length; i < len; ++i) {
				if (response[i] == '\0') {
					splitIndex = i;
					break;
				}
			}
			JSONObject json = new JSONObject(new String(response, 0,
					splitIndex));
			// ErrCode is read as a string and then parsed, so a header value of 0 or "0" both
			// pass.
			int errCode = Integer.parseInt(json.getString("ErrCode"));
			if (errCode != 0) {
				// Unlike the request, this exception passes commandCode before subCommand.
				throw new CloudException(5,
						errCode, commandCode, subCommand, null);
			}
			fos = new FileOutputStream(saveFile);
			fos.write(response, splitIndex + 1, response.length - splitIndex
					- 1);
		} catch (final Exception e) {
			if (e instanceof CloudException) {
				throw (CloudException) e;
			}
			throw new CloudException(e.getMessage());
		} finally {
			// The file is flushed and closed even when the write fails, and close errors are only
			// printed.
			if (null != fos) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 输入法资源包下载
	 * 
	 * @param type
	 *            请求的资源包类型
	 * @param saveFile
	 *            要保存到的文件路径
	 */
	public final Bundle download(int type, final String saveFile, Handler handler)
			throws CloudException {
		try {
			qqNumber = ConfigSettings.getDefault().getQqNo();
			sign = ConfigSettings.getDefault().getQQSign();
			// Unlike the uploader, there is no length check, and only a missing number or sign
			// gives code 8.
			if (qqNumber == null
					|| qqNumber.equals("") || sign == null || sign.equals("")) {
				throw new CloudException(8);
			}
			JSONObject requestJson = new JSONObject();
			requestJson.put("QQNumber", Long.valueOf(qqNumber));
			requestJson.put("Sign", sign);
			requestJson.put("Version", 1002);
			requestJson.put("GUID", DeviceInfo.getGuid(context));
			requestJson.put("Type", type);

			// Types 1 to 3 get SoftwareName and DataVer as in the uploader, and other types are
			// sent without them.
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
			final String srcJson = requestJson.toString();
			ResourceDownloader.configureProxy();

			requester.setServer(proxyHost, proxyPort, testMode);
			final byte[] response = requester.send(commandCode, subCommand, srcJson.getBytes(), 0,
					handler);
			// A null response raises code 5 inside saveResponse, which then passes up unchanged
			// through the catch below.
			saveResponse(response, saveFile);
		} catch (final Exception e) {
			if (e instanceof CloudException) {
				throw (CloudException) e;
			}
			e.printStackTrace();
			throw new CloudException(e.getMessage());
		}
		// Success returns null, and the downloaded data is only in saveFile.
		return null;
	}
}
