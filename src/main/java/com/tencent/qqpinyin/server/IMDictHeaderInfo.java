package com.tencent.qqpinyin.server;

/**
 * 词库头信息
 * 初始化时告诉引擎每种词库的文件
 */
public class IMDictHeaderInfo {
	/** 词库类型 */
	public int mDictType;
	/** 词库文件路径 */
	public String mDictFileName;

	/**
	 * 构造函数
	 */
	public IMDictHeaderInfo() {
		mDictType = 0;
		mDictFileName = "";
	}
}
