/*
 * Holds the engine's current state, input method, caps modes, candidate mode and flag bits as
 * public fields. The constructor runs Clear to zero them.
 */
package com.tencent.qqpinyin.server;

/**
 * 候选区域属性（界面）
 * 此类用于存储候选区域属性
 */
public class IMInfoContext {
	/** 状态ID */
	public short mStateId;
	/** 输入方式ID */
	public short mInputMethodId;
	/** 英文大小写模式 */
	public short mEnCapMode;
	/** 英文临时大小写模式 */
	public short mEnTempCapMode;
	/** 候选词模式 */
	public long mCandMode;
	/** 候选内容标志位（第0位标识候选条无编码） */
	public long mFlag;
	/** 手写命令 */
	public long mHWCommond;

	/**
	 * 构造函数
	 */
	public IMInfoContext() {
		Clear();
	}
	
	/**
	 * 初始化数据
	 */
	public void Clear() {
		// Zero matches no IM_STATE_* value, since those start at IM_STATE_BEGIN = 1, so a cleared
		// context holds no valid state.
		mStateId			= 0;
		mInputMethodId		= 0;
		mEnCapMode			= 0;
		mEnTempCapMode		= 0;
		// Zero is neither IM_CAND_MODE_WORD (1) nor IM_CAND_MODE_PHRASE (2).
		mCandMode			= 0;
		mFlag				= 0;
	}
}
