/*
 * Dialog click listener for the category dictionary screen that stops the running download by
 * calling cancel on the CloudDictService instance for the activity's application context.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

import com.tencent.qqpinyin.cloud.CloudDictService;

/**
 * 确定处理器
 */
final class CateDictConfirmListener implements DialogInterface.OnClickListener {
	final CateDictFrtCataActivity activity;
	
	/**
	 * 构造函数
	 */
	CateDictConfirmListener(CateDictFrtCataActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		//停止下载
		CloudDictService cds = CloudDictService.getInstance(activity.context.getApplicationContext());
		cds.cancel();
	}	
}
