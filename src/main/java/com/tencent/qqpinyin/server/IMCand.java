package com.tencent.qqpinyin.server;

/**
 * 候选条信息
 * 此类用于存储一个候选窗口的状态
 */
public class IMCand {
	/** 热点候选的id（小于0表示没有） */
	public long mHotItemId;
	/** 标志位（0x10 可见） */
	public long mFlag;

	/**
	 * 构造函数
	 */
	public IMCand() {
		mHotItemId = -1;
		mFlag = 0;
	}
}
