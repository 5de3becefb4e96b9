package com.tencent.qqpinyin.skin.api;

/**
 * Word entries of a skin dictionary, addressed by index.
 */
public interface DictionaryStore extends DataSource {
	// 移除指定词条
	void clearStrings(int index);
	// 查找词条
	int getStringId(String word);
	// Lookup with the size limit.
	int addString(String word, int limit);
	// 移除所有词条
	void clear();
	// 获取词条数量
	int getStringLength(int index);
	// 获取词条 
	String getString(int index);
}
