/*
 * Node of a skin tree that also handles events and reads data. It is laid out, sized, given a
 * painter and an event handler, and selected or flagged. It reports state, visibility and its
 * background and colour rectangles, and looks children up by key, optionally with an index.
 */
package com.tencent.qqpinyin.skin.api;

import com.tencent.qqpinyin.skin.geometry.FloatRect;

public interface Node2 extends EventHandler, DataSource {
	void layout();
	void setHandler(EventHandler handler);
	void setSelected(boolean flag);
	
	void attachPainter(FloatRect f, Painter painter);
	FloatRect getBackground();
	int getState();
	void setFlags(int flag);
	// 获取子节点
	Node2 getChild(String key);
	
	boolean isFlagSet(int flag);
	boolean isHidden();
	
	int getWidth();
	int getHeight();
	
	FloatRect getColorState();

	boolean isVisible();
	void refresh();
	
	void setPainter(Painter paint);
	void setSize(float width, float height);
	Painter getPainter();
	
	// 获取子结点个数
	int getChildCount(int index);
	
	// 查找子结点
	Node2 findChild(String key, int index);
	// Event Message
	int dispatchEvent(int what, int arg1, int arg2,
			Object obj);

}
