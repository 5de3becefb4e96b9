/*
 * Callback that receives text as a char array.
 */
package com.tencent.qqpinyin.skin.api;

public interface TextReceiver {
	// 接收文本回调
	public void receiveText(char[] text);
}
