/*
 * Hub that hands out the pieces of the skin system: Android context, settings, resource loader and
 * resources, input connector, skin repository and catalog, symbol source, input view, panel
 * renderer, event handler, engine holder, mode selector, key feedback and item provider. Each
 * getter takes no arguments.
 */
package com.tencent.qqpinyin.skin.api;

import android.content.Context;

import com.tencent.qqpinyin.client.KeyFeedback;

public interface ServiceLocator {
	// 获取上下文
	public Context getContext();
	// 获取设置读取接口
	public SettingsReader getInputService();
	// 获取资源加载器
	public ResourceLoader getResourceLoader();
	// 获取皮肤资源
	public SkinResources getResources();
	// 获取键盘
	public ImeConnector getInputController();
	// 获取皮肤数据的仓库
	public SkinRepository getSkinRepository();
	// 获取符号表
	public SymbolSource getSymbolSource();
	// 获取皮肤目录
	public SkinCatalog getViewHolder();
	// 获取输入视图
	public InputView getInputView();
	// 获取面板绘制器
	public PanelRenderer getEngineController();
	// 获取事件分发器
	public EventHandler getEventHandler();
	// 获取引擎持有者
	public SkinDrawables getEngineHolder();
	// 获取模式选择器
	public Selector getSymbolStore();
	public KeyFeedback getClientAdapter();
	// 获取项
	public ItemProvider getModelProvider();
}
