/*
 * Click listener tied to CateDictFrtCataActivity whose onClick body is empty, so pressing this
 * button starts no work of its own.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

/**
 * 取消处理器
 */
final class CateDictCancelListener implements DialogInterface.OnClickListener {	
	final CateDictFrtCataActivity activity;
	
	/**
	 * 构造函数
	 */
	CateDictCancelListener(CateDictFrtCataActivity a) {
		activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
