/*
 * Abstract skin control that adds type, priority, child key, panel info and node-tree accessors.
 * By default getRect, getColor and getKeyLayout return null, getOpacity returns 0 and refresh does
 * nothing, so subclasses override only what they need.
 */
package com.tencent.qqpinyin.skin.api;

import com.tencent.qqpinyin.skin.control.BaseControl;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.skin.geometry.Point2;
import com.tencent.qqpinyin.skin.keyboard.PanelInfo;

public abstract class SkinItem extends BaseControl {	
	public Point2 getRect() {
		return null;
	}
	
	// 视图类型
	public abstract int getType();
	
	public abstract int getPriority();

	// 获取关键字
	public abstract String getChildAt(int index);

	@Override
	public void refresh() {
		
	}
	
	// 获取外观设定
	public abstract PanelInfo getInfo();
	// 获取节点树
	public abstract Node2 getRootNode();
	// 获取透明度
	public float getOpacity() {
		return 0.0F;
	}
	// 获取颜色
	public FloatRect getColor() {
		return null;
	}
	
	public int[] getKeyLayout() {
		return null;
	}
}
