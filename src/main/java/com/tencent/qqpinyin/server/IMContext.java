package com.tencent.qqpinyin.server;

/**
 * 输入法引擎上下文
 * 此类由引擎在每次事件后填写：状态、组合串、上屏内容和两个候选条
 */
public class IMContext {
	/** 状态信息 */
	public IMInfoContext mInfoContext;
	/** 组合串（编码串） */
	public IMComp mComp;
	/** 上屏信息 */
	public IMCommit mCommit;
	/** 候选条1 */
	public IMCand mCand1;
	/** 候选条2 */
	public IMCand mCand2;

	/**
	 * 构造函数
	 */
	public IMContext() {
		mInfoContext = new IMInfoContext();
		mComp = new IMComp();
		mCommit = new IMCommit();
		mCand1 = new IMCand();
		mCand2 = new IMCand();
	}

	public IMInfoContext GetInfoContext() {
		return mInfoContext;
	}

	public IMComp GetComp() {
		return mComp;
	}

	public IMCommit GetCommit() {
		return mCommit;
	}

	public IMCand GetCand1() {
		return mCand1;
	}

	public IMCand GetCand2() {
		return mCand2;
	}
}
