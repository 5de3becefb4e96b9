/*
 * Runnable that builds an upload stream tagged Report_AutoUpdate from the given ReportCache. It
 * uploads that stream through the CloudDictService instance obtained with the application context.
 */
package com.tencent.qqpinyin.fragment;

import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.stat.ReportCache;

final class ReportAutoUpdateTask
		implements Runnable
{
	ReportAutoUpdateTask(AboutInputSettingFragment parent, ReportCache cache)
	{
		fragment = parent;
		config = cache;
	}
	
	public void run()
	{
		CloudDictService.getInstance(fragment.context.getApplicationContext())
						.uploadStream(config.buildUploadStream("Report_AutoUpdate"));
	}
	
	final AboutInputSettingFragment fragment;
	final ReportCache config;
}
