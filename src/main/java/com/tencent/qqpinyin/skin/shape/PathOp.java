package com.tencent.qqpinyin.skin.shape;

/**
 * Path command codes in skin data: 0 is a line consuming 2 points, and 1 is a Bezier consuming 4.
 */
public enum PathOp {
	/**
	 * 0，线条.
	 */
	EQSPathLine(0),
	/**
	 * 1，Bezier曲线.
	 */
	EQSPathBezier(1);
	
	/**
	 * 命令对应的数值.
	 */
	public final int value;
	/**
	 * 构造函数.
	 * @param value: 0，线条or1，Bezier曲线
	 */
	private PathOp(int value) {
		this.value = value;
	}
}
