package com.tencent.qqpinyin.skin.geometry;

/**
 * Mutable float rectangle. x and y are the base point, and width and height extend from it.
 */
public final class FloatRect {
	/**
	 * 基准点的x坐标.
	 */
	public float x;
	/**
	 * 基准点的y坐标.
	 */
	public float y;
	/**
	 * 矩形宽度.
	 */
	public float width;
	/**
	 * 矩形高度.
	 */
	public float height;
	
	public FloatRect() {
		
	}
	/**
	 * 构造函数.
	 * @param x: 基准点的x坐标.
	 * @param y: 基准点的y坐标.
	 * @param width: 矩形宽度.
	 * @param height: 矩形高度.
	 */
	public FloatRect(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	/**
	 * 构造函数，通过QSRect初始化新的QSRect实例.
	 * @param r
	 */
	public FloatRect(FloatRect r) {
		this.x = r.x;
		this.y = r.y;
		this.width = r.width;
		this.height = r.height;
	}
	/**
	 * 把j的值复制到i，任一为null时不做处理.
	 * @param i: 目标矩形
	 * @param j: 源矩形
	 */
	public static void copy(FloatRect i, FloatRect j) {
		if ((i != null) && (j != null)) {
			i.x = j.x;
			i.y = j.y;
			i.width = j.width;
			i.height = j.height;
		}
	}
	
	@Override
	public final String toString() {
		return "QSRect [x=" + x + ", y=" + y + ", width=" + width
				+ ", height=" + height + "]";
	}
	
}
