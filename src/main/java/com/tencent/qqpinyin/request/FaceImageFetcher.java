/*
 * Downloads the signed-in user's face image. A first request with ImageType faceType returns
 * ImageFlag and ImgUrl. The first bit found in imageFlags picks the image type and size. A second
 * request is sent when that type differs from faceType or no URL came back. The image fetched over
 * HTTP is written to the user_face_path resource path, and the returned Bundle carries the chosen
 * size under "Size".
 */
package com.tencent.qqpinyin.request;

import android.content.Context;
import android.os.Bundle;

import com.tencent.qqpinyin.cloud.QQAccountService;
import com.tencent.qqpinyin.cloud2.CloudException;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;

import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class FaceImageFetcher extends BaseRequest {
	private static int commandCode = 0x4310;
	private static int subCommand = 2;
	private int imageFlag = 0x0;
	private String imageUrl = null;

	public FaceImageFetcher(Context context) {
		super(context);
	}

	/**
	 * Uses the stored QQ number as both source and destination and puts w in ImageType. It returns
	 * null if JSON building fails. A non-numeric QQ number throws NumberFormatException, which
	 * fetchFace wraps in a CloudException.
	 */
	private static String buildRequestJson(int w) {
		String reqStr = null;
		try {
			String qqNo = ConfigSettings.getDefault().getQqNo();
			String stgt = ConfigSettings.getDefault().getStgt();
			final JSONObject reqObj = new JSONObject();
			reqObj.put("Version", 0x3ea);
			reqObj.put("SKey", stgt);
			reqObj.put("SrcUin", Long.parseLong(qqNo));
			reqObj.put("SrcUinType", 1);
			reqObj.put("DstUin", Long.parseLong(qqNo));
			reqObj.put("DstUinType", 1);
			reqObj.put("FaceType", 1);
			reqObj.put("ImageType", w);
			reqObj.put("ReqType", 0);
			reqObj.put("APID", softwareName);
			reqStr = reqObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return reqStr;
	}

	public int faceType = 3;
	public int defaultSize = 100;
	/**
	 * The order of this array is the preference order, because the scan stops at the first bit set
	 * in ImageFlag.
	 */
	public int[] imageFlags = { 4, 8, 0x10 };
	public final Bundle fetchFace() throws CloudException {
		try {
			configureProxy();
			requester.setServer(proxyHost, proxyPort, testMode);
			byte[] resp = requester.send(subCommand, commandCode,
					buildRequestJson(faceType).getBytes(), 0, null);
			String respStr = new String(resp);
			JSONObject respObj = new JSONObject(respStr);
			int errCode = respObj.getInt("ErrorCode");
			if (errCode == 0) {
				imageFlag = respObj.getInt("ImageFlag");
				imageUrl = respObj.getString("ImgUrl");
			} else {
				throw new CloudException(5,
						errCode, subCommand, commandCode, null);
			}
			// 取第一个可用的头像尺寸
			int imgSize = 40, imgType = 1;
			for (int i = 0; i < imageFlags.length; i++) {
				if ((imageFlag & imageFlags[i]) != 0) {
					if (imageFlags[i] == 4) {
						imgType = 3;
						imgSize = 100;
					} else if (imageFlags[i] == 8) {
					  imgType = 4;
					  imgSize = 140;
					} else if (imageFlags[i] == 16) {
	          imgType = 5;
	          imgSize = -1;
	        }
					break;
				}
			}
			// With ImageFlag 4 the type is 3, equal to faceType, so the first URL is reused. With
			// type 4 or 5, or an empty URL, the server is asked again with the new type.
			if ((imgType != faceType && imgType != 1)
					|| (imageUrl == null || imageUrl.length() == 0)) {
				resp = requester.send(subCommand, commandCode,
						buildRequestJson(imgType).getBytes(), 0, null);
				respStr = new String(resp);
				// Parse errors in the second reply become CloudException code 2 carrying the
				// exception text, while CloudExceptions raised inside pass through unchanged.
				try {
					respObj = new JSONObject(respStr);
					errCode = respObj.getInt("ErrorCode");
					if (errCode == 0) {
						imageUrl = respObj.getString("ImgUrl");
						if (imageUrl == null || imageUrl.length() == 0) {
							throw new CloudException(
									5,
									errCode, subCommand, commandCode, null);
						}
					} else {
						throw new CloudException(
								5, errCode,
								subCommand, commandCode, null);
					}
				} catch (Exception e) {
					if (e instanceof CloudException) {
						throw (CloudException) e;
					}
					throw new CloudException(2, 0, subCommand, commandCode, e.toString());
				}
			}
			resp = QQAccountService.httpGet(imageUrl);
			if (resp == null) {
				throw new CloudException("DownloadFaceFail!");
			}
			FileOutputStream fos = new FileOutputStream(
					context.getString(R.string.user_face_path));
			try {
				fos.write(resp, 0, resp.length);
			} finally {
				fos.close();
			}
			Bundle result = new Bundle();
			result.putInt("Size", imgSize);
			return result;
		} catch (Exception e) {
			if (e instanceof CloudException) {
				throw (CloudException) e;
			}
			e.printStackTrace();
			throw new CloudException(e.getMessage());
		}
	}
}
