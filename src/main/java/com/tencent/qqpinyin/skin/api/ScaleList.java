package com.tencent.qqpinyin.skin.api;

/**
 * Scale entries indexed by short; setScale sets their min and max.
 */
public interface ScaleList extends DataSource {
	// 获取缩放参数
	ScaleParams find(short x);
	// 清空
	void clear();
	// 设置范围
	void setScale(float minSize, float maxSize);
}
