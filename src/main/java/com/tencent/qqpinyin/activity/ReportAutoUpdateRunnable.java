/*
 * Background task that builds a "Report_AutoUpdate" payload from the given ReportCache and sends
 * it as a JSON request through the CloudDictService instance for the activity's application
 * context.
 */
package com.tencent.qqpinyin.activity;

import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.stat.ReportCache;

final class ReportAutoUpdateRunnable implements Runnable{
	final AboutInputSettingActivity activity;
	
	final ReportCache config;

	/**
	 * 构造函数
	 */
	ReportAutoUpdateRunnable(AboutInputSettingActivity a,ReportCache config) {
		activity = a;
		this.config = config;
	}

	@Override
	public void run() {
		CloudDictService netUtil = CloudDictService.getInstance(activity.context.getApplicationContext());
		String data = config.buildUploadStream("Report_AutoUpdate");
		netUtil.requestJson(data);
	}

}
