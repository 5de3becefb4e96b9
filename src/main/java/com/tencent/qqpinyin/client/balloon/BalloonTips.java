/*
 * Holds parallel lists of tip texts and values plus one int count.
 */
package com.tencent.qqpinyin.client.balloon;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * <PRE>
 * 气球提示字符串Tips
 * </PRE>
 */

final class BalloonTips implements Serializable
{
	public int count = 0;

	public List texts;

	public List values;
}
