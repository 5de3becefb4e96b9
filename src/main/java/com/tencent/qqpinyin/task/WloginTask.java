/*
 * Completes a login step. When request.a is non-null, it calls QQAccountService.requestLoginSign
 * with loginInfo.a and request.a. To the returned Bundle it adds Codec.encode(request.d) under
 * stgtKey, new String(loginInfo.e) under nameKey and loginInfo.a under uinKey. It posts one
 * message with the Bundle as obj. what is 260 when cancelled, 258 for CloudException code 5, 259
 * for other CloudExceptions and defaultFlag otherwise.
 */
package com.tencent.qqpinyin.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.cloud.QQAccountService;
import com.tencent.qqpinyin.cloud2.CloudException;
import com.tencent.qqpinyin.cloud2.Codec;

import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;

/** 登录线程 */
public final class WloginTask extends BaseTask {
	private String userName;
	private String password;
	private int flags;
	byte[][] ticketBuffers;
	long[] ticketIds;

	public static int defaultFlag = 1;
	oicq.wlogin_sdk.request.c request = null;
	WloginSimpleInfo loginInfo = null;

	public WloginTask(Context context, Handler handler, oicq.wlogin_sdk.request.c request,
			WloginSimpleInfo simpleInfo) {
		super(context, handler);
		userName = null;
		password = null;
		flags = 17;
		ticketBuffers = new byte[1][];
		ticketIds = new long[1];
		this.request = null;
		loginInfo = null;
		this.request = request;
		loginInfo = simpleInfo;
	}

	@Override
	public final void run() {
		// Resetting at the start means only a cancellation set during this run can produce 260.
		setCancelled(false);
		int result = defaultFlag;
		Bundle data = null; // 存放登录返回的实体内容
		if (request.a != null) {
			try {
				QQAccountService.getInstance(context);
				data = QQAccountService.requestLoginSign(
						loginInfo.a, request.a);
				data.putString(QQAccountService.stgtKey,
						Codec.encode(request.d));
				data.putString(QQAccountService.nameKey, new String(
						loginInfo.e));
				data.putString(QQAccountService.uinKey, loginInfo.a + "");
				result = defaultFlag;
			} catch (CloudException e) {
				e.printStackTrace();
				result = e.errorCode == 5 ? 258 : 259;
			}
		}

		// obtainMessage() returns null once cancel() has dropped the handler, so 260 is posted
		// only when setCancelled(true) was used alone.
		Message message = obtainMessage();
		if (message != null) {
			if (data != null) {
				message.obj = data;
			}
			message.what = isCancelled() ? 260 : result;
			postMessage(message);
		}
	}
}
