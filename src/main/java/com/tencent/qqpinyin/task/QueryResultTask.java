/*
 * Asks QQAccountService.checkUpdate about the id and posts one message. Nonzero Flags gives what 2
 * with the whole JSON reply under "result". Flags 0 gives what 1, and a null reply or a missing
 * key gives what 3. It implements Runnable directly rather than extending BaseTask.
 */
package com.tencent.qqpinyin.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.qqpinyin.cloud.QQAccountService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询结果，Flags不为0时把结果内容通过消息返回
 * */
public final class QueryResultTask implements Runnable {

	public static int OK_FLAG = 1;
	public static int ERROR_FLAG = 2;
	private Handler handler = null;
	private Context context = null;
	private int id = -1;

	public QueryResultTask(Context context, Handler handler, int id) {
		this.handler = handler;
		this.context = context;
		this.id = id;
	}

	@Override
	public final void run() {
		JSONObject resultJson = QQAccountService.getInstance(
				context.getApplicationContext()).checkUpdate(id);
		int res = 0;

		if (null != resultJson) {
			try {
				// ErrCode is read only so that a reply without it throws and counts as no reply.
				resultJson.getInt("ErrCode");
				res = resultJson.getInt("Flags");
			} catch (JSONException ex) {
				ex.printStackTrace();
				resultJson = null;
			}
		}

		Message message = new Message();
		if (res == 0) {
			message.what = resultJson == null ? 3 : 1;
		} else {
			message.what = 2;
			Bundle bundle = new Bundle();
			bundle.putString("result", resultJson.toString());
			message.setData(bundle);
		}
		this.handler.sendMessage(message);
	}

}
