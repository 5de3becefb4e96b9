package com.tencent.qqpinyin.client.balloon;

import java.io.Serializable;

/**
 * 
 * <PRE>
 * 气球提示字符串
 * The key's default text and its four slide texts (left 1003, right 1004, up 1005, down 1006),
 * each with the value committed for it; current* is what the balloon shows now.
 * </PRE>
 */
final class BalloonStrings implements Serializable
{
	public Object defaultText;

	public Object defaultValue;

	public Object currentText;

	public Object currentValue;

	public Object upText;

	public Object upValue;

	public Object downText;

	public Object downValue;

	public Object leftText;

	public Object leftValue;

	public Object rightText;

	public Object rightValue;
}
