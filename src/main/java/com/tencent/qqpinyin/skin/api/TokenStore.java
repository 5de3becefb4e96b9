package com.tencent.qqpinyin.skin.api;

import com.tencent.qqpinyin.skin.config.PairTable;

/**
 * Tokens plus PairTable links; getNext walks from one pair onward.
 */
public interface TokenStore extends DataSource {
	PairTable getNextTokenAt(int index);
	Token getTokenAt(int index);
	PairTable getNext(PairTable pair);
	int lengthOf(PairTable pair);
	int indexOf(Token token);
	void clear();
}
