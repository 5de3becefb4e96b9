package com.tencent.qqpinyin.skin.api;

import android.inputmethodservice.InputMethodService;
import android.view.KeyEvent;

/**
 * Operations on the keyboard side: candidate paging and selection, composition, commit and the
 * cursor.
 */
public interface InputController {
	// 设置候选区页码
	void setPage(int pageCount);
	
	// 设置候选区索引
	void setCandidateIndex(int index);
	
	// 获取候选区索引
	int getCandidateIndex();
	
	// 选取候选
	void selectCandidate(int item);
	
	// 设置组合候选切分
	void setComposition(int start, int count);
	
	// 清除组合
	void clearComposition();
	
	// 确认文本
	void commitText(String text);
	
	/**
	 * Hide or show the candidate area.
	 */
	void hideCandidates(); 
	void showCandidates();

	// 键盘事件
	boolean isKeyHandled(int keyCode);
	
	// 输入法事件
	void onKeyEvent(KeyEvent event);
	
	// 获取输入法服务
	InputMethodService getInputMethodService();
	
	// 设置光标选择
	void setCursorPosition(int where);
	
	// 获取光标选择
	int getCursorPosition();
	
	// 刷新
	void refreshCandidates();
	
	// 更新布局
	void updateLayout();
	
	// 是否显示
	boolean isShowing();
}
