/*
 * Holder pairing a category's viewable url with the name passed when downloading that category.
 */
package com.tencent.qqpinyin.activity;

/**
 * 保存下载分类字典需要的信息
 */
final class CateDictInfo {
	/**
	 * 类别能够查看的url
	 */
	String url;
	
	/**
	 * 下载时使用的参数
	 */
	String name;
	
	final CateDictFrtCataActivity activity;
	
	/**
	 * 构造函数
	 */
	CateDictInfo(CateDictFrtCataActivity a) {
		activity = a;
	}
}
