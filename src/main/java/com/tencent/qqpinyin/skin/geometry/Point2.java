/*
 * Integer 2D point with value equality on both coordinates; hashCode mixes them as 31 * x + y, so
 * (1, 2) hashes to 33, and equal points always share a hash.
 */
package com.tencent.qqpinyin.skin.geometry;

public final class Point2{
	/**
	 * x坐标.
	 */
	public int x;
	/**
	 * y坐标.
	 */
	public int y;
	
	public Point2() {

	}
	/**
	 * 构造函数.
	 * @param x: x坐标
	 * @param y: y坐标
	 */
	public Point2(int x, int y) {
		this.x = x;
		this.y = y;
	}
	/**
	 * 把另一个点的坐标赋值给当前点.
	 * @param p: 要赋值给当前点的点
	 */
	public final void set(Point2 p) {
		x = p.x;
		y = p.y;
	}
	
	@Override
	public final boolean equals(Object o) {
		boolean bRet = true;
		if (this != o) {
			if (!(o instanceof Point2)) {
				bRet = false;
			} else {
				Point2 p = (Point2) o;
				if (this.x != p.x || this.y != p.y) {
					bRet = false;
				}
			}
		}
		
		return bRet;
	}

	@Override
	public final int hashCode() {
		// Different points may collide: (0, 33) also gives 33.
		return 31 * x + y;
	}
}
