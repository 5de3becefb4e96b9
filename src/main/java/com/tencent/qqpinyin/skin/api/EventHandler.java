/*
 * Single callback taking an int type and two objects, returning an int.
 */
package com.tencent.qqpinyin.skin.api;

public interface EventHandler {
	// 回调函数
	public abstract int dispatch(int type, Object obj, Object obj2);
}
