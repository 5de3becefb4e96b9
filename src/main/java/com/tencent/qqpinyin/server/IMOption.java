/*
 * Holds engine option settings in public fields with constructor defaults: composition length 64,
 * phrase length 32, scheme IM_SP_INPUT_TYPE_MS2003, and all flag words at zero.
 */
package com.tencent.qqpinyin.server;

/**
 * 输入法引擎标签
 * 此类用于存储输入法引擎标签
 */
public class IMOption {
	/** 码长 */
	public long mCompMaxLen;
	/** 模糊音 */
	public long mFuzzy;
	/** 标签设置 */
	public long mFlag;
	/** 扩展标签 */
	public long mFlagEx;
	/** 引擎使用方案代码（默认键盘和软面板等） */
	public long mIMScheme;
	/**拼音切分符号 */
	public short mPinyinSplitChar;
	/** 汉字短语生成最大长度 */
	public short mHanPhraseMaxLen;
	/** 识别范围 */
    public long mRecoRange;
	/** 识别速度 */
	public long mRecoSpeed;
	/** 双拼方案 */
	public long mSPInputType;

	/**
	 * 构造函数
	 */
	public IMOption() {
		// 64 equals IMEngineDef.IM_COMP_INPUT_MAX_LEN, the limit on input characters in a
		// composition string.
		mCompMaxLen			= 64;
		mFuzzy				= 0;
		// IM_OPTIONS_* values are single bits, so options combine by OR; for example,
		// IM_OPTIONS_ASSN_ON | IM_OPTIONS_PREDICT_PHRASE is 0x401. Zero leaves every option off.
		mFlag				= 0;
		mFlagEx				= 0;
		mIMScheme			= 0;
		mPinyinSplitChar	= 0;
		mHanPhraseMaxLen    = 32;
		mRecoRange			= 0;
		mRecoSpeed			= 0;
		// The scheme code is a plain value from 1 to 9, so only one scheme applies at a time.
		mSPInputType        = IMEngineDef.IM_SP_INPUT_TYPE_MS2003;
	}
}
