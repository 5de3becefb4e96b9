package com.tencent.qqpinyin.skin.api;

import android.inputmethodservice.InputMethodService;
import android.view.KeyEvent;

/**
 * Operations on the editor through the input method service: key sends, commit, deletion,
 * editor and context-menu actions, and the cursor.
 */
public interface ImeConnector {
	// 删除光标前的字符
	void setPage(int pageCount);
	
	// 显示状态图标
	void moveCursor(int index);
	
	// 屏幕宽度
	int getWidth();
	
	// 上下文菜单动作
	void performContextMenuAction(int item);
	
	// 发送带修饰键的按键
	void sendKeyWithModifier(int keyCode, int meta);
	
	// 上移前: 光标移到开头
	void prepareMoveUp();
	
	// 确认文本
	void commitText(String text);
	
	/**
	 * Hide the input window, or delete one character after the cursor.
	 */
	void requestHide(); 
	void deleteForward();
	// 键盘事件
	boolean isKeyHandled(int keyCode);
	
	// 输入法事件
	void sendKeyEvent(KeyEvent event);
	
	// 获取输入法服务
	InputMethodService getInputMethodService();
	
	// 编辑器动作
	void performEditorAction(int actionCode);
	
	// 屏幕方向位
	int getCursorPosition();
	
	// 下移后: 光标移到末尾
	void prepareMoveDown();
	
	// 刷新候选视图
	void onCandidatesChanged();
	
	// 是否显示
	boolean isVisible();
}
