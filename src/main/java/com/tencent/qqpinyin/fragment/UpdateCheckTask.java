/*
 * Runnable that fetches the ReportCache instance and builds an upload stream tagged CheckUpdate.
 * It uploads that stream through the CloudDictService instance.
 */
package com.tencent.qqpinyin.fragment;

import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.stat.ReportCache;

final class UpdateCheckTask
		implements Runnable
{
	UpdateCheckTask(AboutInputSettingFragment parent)
	{
		fragment = parent;
	}
	
	public void run() 
	{
		ReportCache reportCache = ReportCache.getInstance(fragment.context);		
		CloudDictService.getInstance(fragment.context.getApplicationContext())
						.uploadStream(reportCache.buildUploadStream("CheckUpdate"));
	}
	
	final AboutInputSettingFragment fragment;
}
