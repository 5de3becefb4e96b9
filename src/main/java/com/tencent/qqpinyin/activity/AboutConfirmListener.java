/*
 * Dialog click listener that stops the running cloud dictionary transfer by asking the shared
 * CloudDictService, looked up with the activity's application context, to cancel.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

import com.tencent.qqpinyin.cloud.CloudDictService;

/**
 * 确定处理器
 */
final class AboutConfirmListener implements DialogInterface.OnClickListener {
	final AboutInputSettingActivity activity;
	
	/**
	 * 构造函数
	 */
	AboutConfirmListener(AboutInputSettingActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//停止下载
		CloudDictService cds = CloudDictService.getInstance(activity.context.getApplicationContext());
		cds.cancel();
	}
}
