/*
 * Holds one candidate entry in public fields. The constructor starts the three strings empty and
 * the info word at zero.
 */
package com.tencent.qqpinyin.server;

/**
 * 候选词条
 * 此类用于存储输入法引擎候选词汇信息
 */
public class IMCandItem {
	/** 候选词 */
	public String mCandBuffer;
	/** 候选词内部数据 */
	public String mCandBufferData;
	/** 候选词扩展buffer */
	public String mExtendBuffer;
	/** 词条信息 */
	public long mPhraseInfo;

	/**
	 * 构造函数
	 */
	public IMCandItem() {
		// Starting with empty strings rather than null lets a reader call length() or equals() on
		// a fresh item without a null check.
		mCandBuffer = new String();
		mCandBufferData = new String();
		mExtendBuffer = new String();
		mPhraseInfo = 0;
	}
}
