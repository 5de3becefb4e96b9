/*
 * Key for the FunctionCallStats counter map: a function id, an int detail and an optional string,
 * compared field by field.
 */
package com.tencent.qqpinyin.stat;

/**
 * <p>功能点编号的数据结构</p>
 * <h4>简要描述</h4>
 * <p>
 * 用于记录一条记录，<br/>
 * functionID记录具体某一功能的编号。<br/>
 * </p>
 */
final class FunctionKey {
	/** 功能点编号 */
	int functionId;

	/** 详细信息 */
	int detailValue;

	/** 详细信息 */
	String detailString;

	/** 构造函数 */
	FunctionKey() {
	}

	/**
	 * 构造函数
	 * 
	 * @param functionId
	 *            功能点编号
	 * @param detailValue
	 *            详细信息
	 */
	FunctionKey(int functionId, int detailValue) {
		this.functionId = functionId;
		this.detailValue = detailValue;
		this.detailString = null;
	}

	@Override
	public final boolean equals(Object obj) {
		if (obj != null && obj instanceof FunctionKey) {
			FunctionKey another = (FunctionKey) obj;

			// detailString matches when both are null or the strings are equal; a null on only one
			// side makes the keys differ.
			return (this.functionId == another.functionId && this.detailValue == another.detailValue && (this.detailString == another.detailString || (this.detailString != null && this.detailString
					.equals(another.detailString))));
		}

		return false;
	}

	@Override
	public final int hashCode() {
		// Evaluated as ((functionId << 16) & detailValue) ^ string hash, since & binds tighter
		// than ^, so equal keys always get equal hashes.
		if (detailString != null)
			return functionId << 16 & detailValue ^ detailString.hashCode();
		else
			return functionId << 16 & detailValue;
	}
}
