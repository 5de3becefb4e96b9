/*
 * Loads Typefaces by path, maps FontStyle descriptors to indices and back, and scales them.
 */
package com.tencent.qqpinyin.skin.api;

import android.graphics.Typeface;

public interface FontProvider extends DataSource {
	// 获取字体
	Typeface getTypeface(String filePath);
	// 清空字体
	void clear();
	// 获取风格
	FontStyle getFont(int index);
	// 设置缩放
	void setScale(float x, float y);
	// 获取字体索引
	int getFontIndex(FontStyle descriptor);
	
}
