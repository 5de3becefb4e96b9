package com.tencent.qqpinyin.skin.api;

import com.tencent.qqpinyin.skin.keyboard.ModeSlot;

/**
 * Holds mode slots indexed by sn. Each select variant reports whether selection succeeded.
 */
public interface Selector {
	/**
	模式数量

	@return 模式数量
	*/

	int size();


	/**
	重置
	*/

	void reset();


	/**
	选择模式的槽

	@param sn 模式索引
	@return 是否选择成功
	*/

	boolean select(int sn, int value, Node2 node, Object param);

	boolean selectNode(int sn, Node2 node, Object param);
	boolean selectByNode(Node2 node, Object param);
	ModeSlot getSlot(int sn);
	boolean selectAt(int sn, int value, Object param);
}
