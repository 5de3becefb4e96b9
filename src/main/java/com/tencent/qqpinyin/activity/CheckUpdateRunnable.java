/*
 * Background task that builds a "CheckUpdate" upload payload from the ReportCache instance and
 * sends it as a JSON request through CloudDictService.
 */
package com.tencent.qqpinyin.activity;

import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.stat.ReportCache;

final class CheckUpdateRunnable implements Runnable {
	final AboutInputSettingActivity activity;
	
	/**
	 * 构造函数
	 */
	CheckUpdateRunnable(AboutInputSettingActivity a) {
		activity = a;
	}

	@Override
	public void run() {
		ReportCache reportCache = ReportCache.getInstance(activity.context);
		// The service is looked up by application context, while the cache uses the activity's
		// context.
		CloudDictService netUtil = CloudDictService.getInstance(activity.context.getApplicationContext());
		String data = reportCache.buildUploadStream("CheckUpdate");
		netUtil.requestJson(data);
	}
}
