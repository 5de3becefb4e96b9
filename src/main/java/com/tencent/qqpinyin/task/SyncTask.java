/*
 * Downloads sourceName to targetName through the shared HttpDownloader, which also receives the
 * handler, then posts what 1 for a result of 1, -3 for -3 and 2 otherwise. If the downloader
 * reports cancellation, nothing is posted and finished stays false.
 */
package com.tencent.qqpinyin.task;

import android.content.Context;
import android.os.Handler;

import com.tencent.qqpinyin.cloud.HttpDownloader;

/** 下载文件并通过消息返回结果 */
public final class SyncTask extends BaseTask {

	private HttpDownloader manager;
	private String sourceName; // 网络下载名
	private String targetName; // 目的文件名

	public SyncTask(Context context, Handler handler, String sourceName,
			String targetName) {
		super(context, handler);
		this.sourceName = sourceName;
		this.targetName = targetName;
	}

	@Override
	public final void run() {
		manager = HttpDownloader.getInstance(context);
		finished = false;
		int ret = manager.downloadToFile(sourceName, targetName, handler);
		if (!manager.isCancelled()) {
			int what = -3;
			if (ret == 1) {
				what = 1;
			} else {
				if (ret != what) {
					what = 2;
				}
			}

			if (handler != null) {
				handler.sendEmptyMessage(what);
			}
			finished = true;
		}
	}
}
