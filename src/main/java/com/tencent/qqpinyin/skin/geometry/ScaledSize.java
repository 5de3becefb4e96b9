package com.tencent.qqpinyin.skin.geometry;

/**
 * Keeps float sizes alongside their integer forms, so scaling works on the float values.
 */
public final class ScaledSize{
	/**
	 * 实际宽度，转化为整型.
	 */
	public int width;
	/**
	 * 实际高度，转化为整型.
	 */
	public int height;
	/**
	 * 绝对宽度（因为有些宽度比例值特别小，如0.004, 如果转化为整型，显示就有问题），浮点型.
	 */
	private float widthRatio;
	/**
	 * 绝对高度.
	 */
	private float heightRatio;
	
	public ScaledSize() {
		
	}
	/**
	 * 构造函数.
	 * @param width: 宽度
	 * @param height: 高度
	 */
	public ScaledSize(float width, float height) {
		this.widthRatio = width;
		this.heightRatio = height;
		updateSize();
	}
	
	/**
	 * 根据绝对宽度和高度重新计算整型宽度和高度，0到1之间的值取1.
	 */
	private void updateSize() {
		width = widthRatio > 0 && widthRatio < 1 ? 1 : (int) widthRatio;
		height = heightRatio > 0 && heightRatio < 1 ? 1 : (int) heightRatio;
	}
	
	/**
	 * 宽度和高度分别乘以x, y的比例值，根据比例值重新计算宽度和高度.
	 * @param x: x的比例值
	 * @param y: y的比例值
	 */
	public final void scale(float x, float y) {
		widthRatio *= x;
		heightRatio *= y;
		updateSize();
	}
}
