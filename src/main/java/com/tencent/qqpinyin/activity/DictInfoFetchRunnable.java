/*
 * Background task that downloads the current catalog's dictionary for one category through the
 * activity's netUtil. It posts what 1 to the handler when the response's "errno" is 0 and what 2
 * otherwise. Nothing is posted if the download was cancelled.
 */
package com.tencent.qqpinyin.activity;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载分类字典的线程
 */
final class DictInfoFetchRunnable implements Runnable {
	final CateDictFrtCataActivity activity;
	
	final String category;
	
	final Handler handler;
	
	int errno;
	
	int status;
	
	/**
	 * 构造函数
	 * 
	 * @param a 输入法设置界面实例
	 * @param cat 分类
	 * @param h 消息处理器
	 */
	DictInfoFetchRunnable(CateDictFrtCataActivity a, String cat, Handler h) {
		activity = a;
		category = cat;
		handler = h;
		errno = -1;
		status = -1;
	}

	@Override
	public void run() {
		int lastStatus = status;
		JSONObject json = activity.netUtil.downloadDict(activity.currentCatalog.dictName, category, handler, 1.0, 0.0);
		// Checked right after the call so a cancelled download sends no result message.
		if (activity.netUtil.isCancelled()) return;
		// A null response leaves errno at its initial -1, which gives what 2.
		if (json != null) {
			try {
				// getString throws when the key is missing; the catch then sets errno to -1.
				String errnostr = json.getString("errno");
				if (errnostr != null) {
					errno = Integer.parseInt(errnostr);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				errno = -1;
			}
		}
		Message message = new Message();
		if (errno == 0) {
			message.what = 1;
		}else
			message.what = 2;			
		handler.sendMessage(message);
	}
}
