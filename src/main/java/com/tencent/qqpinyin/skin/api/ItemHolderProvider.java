package com.tencent.qqpinyin.skin.api;

/**
 * Holds items that are let go of together.
 */
public interface ItemHolderProvider {
	void release();
}
