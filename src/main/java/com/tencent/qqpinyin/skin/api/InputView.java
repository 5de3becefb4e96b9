/*
 * Surface the keyboard UI is built on: skins, passed as CandidateController values, are applied,
 * set, attached, detached or removed, and skin items are added by name or directly. It exposes its
 * top, bottom, content and full-screen views and its settings panel. It also handles visibility,
 * enabling, theme, candidate paging, sizing, lifecycle callbacks and cache recycling.
 */
package com.tencent.qqpinyin.skin.api;

import android.view.View;

import com.tencent.qqpinyin.client.FullScreenView;
import com.tencent.qqpinyin.client.PanelCtrlView;
import com.tencent.qqpinyin.skin.candidate.CandidateController;
import com.tencent.qqpinyin.skin.control.BaseControl;

/**
 * 输入视图
 */
public interface InputView {
	// 设置皮肤
	void applySkin(CandidateController old, boolean animate, CandidateController current, boolean b, boolean fade);
	void removeSkin(CandidateController candidate);
	void attachSkin(CandidateController candidate);
	void detachSkin(CandidateController candidate);
	void setSkin(CandidateController candidate);
	
	// 刷新
	void update();
	void flush();
	void invalidateAll();
	
	/**
	 * setItem takes a Skinnable, while the other item methods take SkinItem.
	 */
	void setItem(Skinnable button);
	void removeSkinItem(SkinItem button);
	void detachSkinItem(SkinItem item);
	void addSkinItemNamed(SkinItem item, String name);
	void addSkinItem(SkinItem item);
	
	View getBottomView();
	View getTopView();
	View getContentView();
	
	FullScreenView getFullScreenView();
	PanelCtrlView getSettings();
	
	boolean isReady();
	// 是否在动画中
	boolean isAnimating();
	// 可见
	void setVisible(boolean flag);
	// 响应
	void setEnabled(boolean flag);
	
	void setTheme(int theme);
	
	// 候选翻页
	void scrollForward(int flags);
	void scrollBackward(int flags);
	
	// 设置宽高
	void setWidth(int width);
	void setHeight(int height);
	
	// 回收缓存
	void recycle();
	void onPause();
	void onResume();
	void onStop();
	
	void setPanel(BaseControl ctrl);
}
