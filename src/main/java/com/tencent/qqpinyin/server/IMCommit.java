/*
 * Holds text to commit to the screen as a mutable buffer plus a length. Clear empties both, so one
 * instance can be reused between commits.
 */
package com.tencent.qqpinyin.server;

/**
 * 上屏信息
 * 此类用于存储上屏信息
 */
public class IMCommit {
	/** 上屏内容 */
	public StringBuilder mCommitBuffer;
	/** 上屏长度 */
	public long mLen;

	/**
	 * 构造函数
	 */
	public IMCommit() {
		mCommitBuffer = new StringBuilder();
		mLen = 0;
	}

	/**
	 * 清除数据
	 */
	public void Clear() {
		// Replacing the whole range with empty text keeps the same StringBuilder object, so any
		// reference to it held elsewhere sees the cleared buffer.
		mCommitBuffer.replace(0, mCommitBuffer.length(), "");
		mLen = 0;
	}
}
