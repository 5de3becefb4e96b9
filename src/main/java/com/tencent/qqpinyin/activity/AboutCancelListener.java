/*
 * Click listener tied to AboutInputSettingActivity whose onClick body is empty, so pressing this
 * button triggers no extra work of its own.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

/**
 * 取消处理器
 */
final class AboutCancelListener implements DialogInterface.OnClickListener {	
	final AboutInputSettingActivity activity;
	
	/**
	 * 构造函数
	 */
	AboutCancelListener(AboutInputSettingActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
