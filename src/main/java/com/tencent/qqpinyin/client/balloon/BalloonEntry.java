package com.tencent.qqpinyin.client.balloon;

import java.io.Serializable;

/**
 * 
 * <PRE>
 * 气球Entry
 * 气球提示字符串
 * </PRE>
 */
public final class BalloonEntry implements Serializable, Cloneable
{
	/**
	 * Either part is null for loaded entries whose flag for that section was false.
	 */
	public BalloonStrings balloon;

	public BalloonTips tips;

	/**
	 * Constructor
	 * 
	 * @param balloon
	 * @param tips
	 * 
	 */
	public BalloonEntry(BalloonStrings balloon, BalloonTips tips)
	{
		this.balloon = balloon;
		this.tips = tips;
	}
}
