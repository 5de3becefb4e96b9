package com.tencent.qqpinyin.server;

/**
 * 组合串信息
 * 此类用于存储引擎显示的编码串
 */
public class IMComp {
	/** 显示的组合串（拼音以'分隔音节） */
	public StringBuilder mCompBuffer;
	/** 组合串长度 */
	public long mLen;
	/** 光标位置 */
	public long mSelCaret;
	/** 标志位（0x10 可见） */
	public long mFlag;
	/** 英文已显示的历史串 */
	public StringBuilder mHistoryBuffer;
	/** 历史串长度 */
	public long mHistoryLen;

	/**
	 * 构造函数
	 */
	public IMComp() {
		mCompBuffer = new StringBuilder();
		mHistoryBuffer = new StringBuilder();
		mLen = 0;
		mSelCaret = 0;
		mFlag = 0;
		mHistoryLen = 0;
	}
}
