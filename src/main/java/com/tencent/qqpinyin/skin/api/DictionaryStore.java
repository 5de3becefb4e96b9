package com.tencent.qqpinyin.skin.api;

/**
 * Word entries of a skin dictionary, addressed by index.
 */
public interface DictionaryStore extends DataSource {
	// 移除指定词条
	void removeWord(int index);
	// 查找词条
	int lookup(String word);
	// Lookup with the size limit.
	int lookupWithLimit(String word, int limit);
	// 移除所有词条
	void clear();
	// 获取词条数量
	int getWordCount(int index);
	// 获取词条 
	String getWord(int index);
}
