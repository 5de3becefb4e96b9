package com.tencent.qqpinyin.server;

/**
 * 自定义短语（网址）词条
 */
public class IMSCDictItem {
	/** 短语 */
	public String mPhrase;
	/** 编码 */
	public String mEncode;
	/** 候选位置 */
	public int mFixPos;
	/** 键盘类型（0x1 全键盘，0x2 九宫格） */
	public int mKBType;

	/**
	 * 构造函数
	 */
	public IMSCDictItem() {
		mPhrase = "";
		mEncode = "";
		mFixPos = 1;
		mKBType = 0;
	}
}
