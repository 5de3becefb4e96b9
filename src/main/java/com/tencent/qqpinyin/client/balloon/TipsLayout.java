package com.tencent.qqpinyin.client.balloon;

import com.tencent.qqpinyin.skin.geometry.Point2;

/**
 * 
 * <PRE>
 * 提示layout类
 * </PRE>
 */
public final class TipsLayout
{
	/**
	 * Holder of balloon geometry filled by BalloonController.loadSkinTips. Setters keep the passed
	 * arrays themselves, so the caller and this layout share them.
	 */
	private int index;

	/**
	 * Null until setSize is called, so getSize may return null.
	 */
	private Point2 size;

	/**
	 * Array fields start as one-element {0} or {0.0f}, so unset ones are non-null.
	 */
	private int[] leftMargins = { 0 };

	private float[] leftScales = { 0.0f };

	private int padding;

	private int[] topMargins = { 0 };

	private float[] topScales = { 0.0f };

	private int width;

	private int height;

	private int[] rightMargins = { 0 };

	private float[] scales = { 0.0f };

	private int[] bottomMargins = { 0 };

	private float[] bottomScales = { 0.0f };

	private int[] startOffsets = { 0 };

	private float[] endScales = { 0.0f };

	/**
	 * Filled from ButtonStyle.getStyle().
	 */
	private int radius;

	private int[] endOffsets = { 0 };

	/**
	 * offsetX and offsetY also come from ButtonStyle.getStyle() on the lp panel.
	 */
	private int offsetX;

	private int offsetY;

	/**
	 * Constructor
	 * 
	 */
	public TipsLayout()
	{
	}

	/**
	 * 获取index
	 * 
	 * @return
	 * 
	 */
	public int getIndex()
	{
		return this.index;
	}

	/**
	 * 设置index
	 * 
	 * @param index
	 * 
	 */
	public void setIndex(int index)
	{
		// loadSkinTips passes a border line width here.
		this.index = index;
	}

	/**
	 * 设置尺寸
	 * 
	 * @param size
	 * 
	 */
	public void setSize(Point2 size)
	{
		this.size = size;
	}

	/**
	 * 设置左边缩放
	 * 
	 * @param scales
	 * 
	 */
	public void setLeftScales(float[] scales)
	{
		this.leftScales = scales;
	}

	/**
	 * 设置左边空白
	 * 
	 * @param margins
	 * 
	 */
	public void setLeftMargins(int[] margins)
	{
		this.leftMargins = margins;
	}

	/**
	 * 获取内填充
	 * 
	 * @return
	 * 
	 */
	public int getPadding()
	{
		return this.padding;
	}

	/**
	 * 设置内填充
	 * 
	 * @param color
	 * 
	 */
	public void setPadding(int color)
	{
		// loadSkinTips passes a border line color here.
		this.padding = color;
	}

	/**
	 * 设置上方缩放
	 * 
	 * @param scales
	 * 
	 */
	public void setTopScales(float[] scales)
	{
		this.topScales = scales;
	}

	/**
	 * 设置上方空白
	 * 
	 * @param margins
	 * 
	 */
	public void setTopMargins(int[] margins)
	{
		this.topMargins = margins;
	}

	/**
	 * 获取宽度
	 * 
	 * @return
	 * 
	 */
	public int getWidth()
	{
		return this.width;
	}

	/**
	 * 设置高度
	 * 
	 * @param height 
	 * 
	 */
	public void setHeight(int height)
	{
		// loadSkinTips passes a border line width here.
		this.height = height;
	}

	/**
	 * 设置尾部缩放
	 * 
	 * @param scales
	 * 
	 */
	public void setEndScales(float[] scales)
	{
		this.endScales = scales;
	}

	/**
	 * 设置下方空白
	 * 
	 * @param margins
	 * 
	 */
	public void setBottomMargins(int[] margins)
	{
		this.bottomMargins = margins;
	}

	/**
	 * 获取尺寸
	 * 
	 * @return
	 * 
	 */
	public Point2 getSize()
	{
		return this.size;
	}

	/**
	 * 设置宽度
	 * 
	 * @param width 宽度
	 * 
	 */
	public void setWidth(int width)
	{
		// loadSkinTips passes a border line color here, not a length.
		this.width = width;
	}

	/**
	 * 设置缩放
	 * 
	 * @param scales 缩放数组
	 * 
	 */
	public void setScales(float[] scales)
	{
		this.scales = scales;
	}

	/**
	 * 设置开始偏移
	 * 
	 * @param offsets 偏移数组
	 * 
	 */
	public void setStartOffsets(int[] offsets)
	{
		this.startOffsets = offsets;
	}

	/**
	 * 获取半径
	 * 
	 * @return
	 * 
	 */
	public int getRadius()
	{
		return this.radius;
	}

	/**
	 * 设置半径
	 * 
	 * @param value 半径值
	 * 
	 */
	public void setRadius(int value)
	{
		this.radius = value;
	}

	/**
	 * 设置底部缩放
	 * 
	 * @param scales 缩放数组
	 * 
	 */
	public void setBottomScales(float[] scales)
	{
		this.bottomScales = scales;
	}

	/**
	 * 设置结束偏移
	 * 
	 * @param offsets 偏移数组
	 * 
	 */
	public void setEndOffsets(int[] offsets)
	{
		this.endOffsets = offsets;
	}

	/**
	 * 设置X偏移
	 * 
	 * @param offsets 偏移X
	 * 
	 */
	public void setOffsetX(int offsets)
	{
		this.offsetX = offsets;
	}

	/**
	 * 获取左边缩放
	 * 
	 * @return
	 * 
	 */
	public float[] getLeftScales()
	{
		return this.leftScales;
	}

	/**
	 * 设置y偏移
	 * 
	 * @param offsets 偏移y
	 * 
	 */
	public void setOffsetY(int offsets)
	{
		this.offsetY = offsets;
	}

	/**
	 * 获取顶部缩放
	 * 
	 * @return
	 * 
	 */
	public float[] getTopScales()
	{
		return this.topScales;
	}

	/**
	 * 获取左边空白
	 * 
	 * @return
	 * 
	 */
	public int[] getLeftMargins()
	{
		return this.leftMargins;
	}

	/**
	 * 获取顶部空白
	 * 
	 * @return
	 * 
	 */
	public int[] getTopMargins()
	{
		return this.topMargins;
	}

	/**
	 * 获取底部空白
	 * 
	 * @return
	 * 
	 */
	public int[] getBottomMargins()
	{
		return this.bottomMargins;
	}

	/**
	 * 获取x偏移
	 * 
	 * @return
	 * 
	 */
	public int getOffsetX()
	{
		return this.offsetX;
	}

	/**
	 * 获取y偏移
	 * 
	 * @return
	 * 
	 */
	public int getOffsetY()
	{
		return this.offsetY;
	}

	/**
	 * 获取开始偏移
	 * 
	 * @return
	 * 
	 */
	public int[] getStartOffsets()
	{
		return this.startOffsets;
	}

	/**
	 * 获取结束缩放
	 * 
	 * @return
	 * 
	 */
	public float[] getEndScales()
	{
		return this.endScales;
	}

	/**
	 * 获取结束偏移
	 * 
	 * @return
	 * 
	 */
	public int[] getEndOffsets()
	{
		return this.endOffsets;
	}

	/**
	 * 获取缩放
	 * 
	 * @return
	 * 
	 */
	public float[] getScales()
	{
		return this.scales;
	}

	/**
	 * 获取底部缩放
	 * 
	 * @return
	 * 
	 */
	public float[] getBottomScales()
	{
		return this.bottomScales;
	}
	/*
	 * The renderer's view of the fields above, as loadSkinTips fills them: the sp panel gives the
	 * single balloon (background, inner fill, border, text colour from its button style), the lp
	 * panel the long-press strip (background, inner fill, selected item, text colours).
	 */
	public int[] getBalloonBackgroundColors()
	{
		return this.startOffsets;
	}

	public float[] getBalloonBackgroundPositions()
	{
		return this.endScales;
	}

	public int[] getBalloonInnerColors()
	{
		return this.endOffsets;
	}

	public float[] getBalloonInnerPositions()
	{
		return this.scales;
	}

	public int getBalloonTextColor()
	{
		return this.radius;
	}

	public int getStrokeWidth()
	{
		return this.height;
	}

	public int getStrokeColor()
	{
		return this.width;
	}

	public int getOutlineColor()
	{
		return this.width;
	}

	public int[] getTipsBackgroundColors()
	{
		return this.leftMargins;
	}

	public float[] getTipsBackgroundPositions()
	{
		return this.leftScales;
	}

	public int[] getTipsInnerColors()
	{
		return this.topMargins;
	}

	public float[] getTipsInnerPositions()
	{
		return this.topScales;
	}

	public int[] getSelectedColors()
	{
		return this.bottomMargins;
	}

	public float[] getSelectedPositions()
	{
		return this.bottomScales;
	}

	public int getTextColor()
	{
		return this.offsetX;
	}

	public int getSelectedTextColor()
	{
		return this.offsetY;
	}
}
