/*
 * Background runnable that first uploads the cached download statistics and then asks the cloud
 * service for one skin's JSON. It builds the request from the skin_url resource plus a cmd=5 query
 * for the stored skin id.
 */
package com.tencent.qqpinyin.settings;

import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.stat.ReportCache;

final class SkinDownloadTask implements Runnable{
	final SkinManager manager;
	final String skinId;
	
	SkinDownloadTask(SkinManager skinmanager, String s){
		manager = skinmanager;
		skinId = s;
	}
	
	@Override
	public final void run(){
		CloudDictService cloudDictService = CloudDictService.getInstance(manager.context.getApplicationContext());
		cloudDictService.uploadStream(ReportCache.getInstance(manager.context.getApplicationContext()).buildUploadStream("DownLoadCateSkin"));
		
		// The query is appended straight after the resource text, so that text must end where
		// parameters can follow.
		String skinurl = manager.context.getString(R.string.skin_url) + "cmd=5&skinid=" + skinId;
		CloudDictService.getInstance().requestJson(skinurl);
	}
}
