/*
 * Indexed store of Tokens and PairTables. The add methods return an int, and copyTable yields
 * another PairTable.
 */
package com.tencent.qqpinyin.skin.api;

import com.tencent.qqpinyin.skin.config.PairTable;

/**
 * Tokens plus PairTable links.
 */
public interface TokenStore extends DataSource {
	PairTable getPairTable(int index);
	Token getToken(int index);
	PairTable copyTable(PairTable pair);
	int addTable(PairTable pair);
	int addToken(Token token);
	void clear();
}
