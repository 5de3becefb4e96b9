package com.tencent.qqpinyin.skin.api;

/**
 * The skin's strings, addressed by id: the file strings from 0, and runtime pools from 30000
 * (pool 4), 60000 (pool 2) and 70000 (pool 3).
 */
public interface DictionaryStore extends DataSource {
	// 清空一个运行时字符串池 (2, 3 或 4)
	void clearStrings(int pool);
	// 查找文件字符串, 没有则追加
	int getStringId(String word);
	// 追加到字符串池 (1 = getStringId)
	int addString(String word, int pool);
	// 移除所有字符串
	void clear();
	// 获取字符串长度
	int getStringLength(int index);
	// 获取字符串
	String getString(int index);
}
