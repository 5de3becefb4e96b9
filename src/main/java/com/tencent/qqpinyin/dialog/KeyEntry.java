/*
 * Pairs a lowercase name with an integer code for KeyMapper's lookup tables.
 */
package com.tencent.qqpinyin.dialog;

final class KeyEntry {
	public String name;
	int code;

	public KeyEntry(String name, int value) {
		this.name = name;
		this.code = value;
	}
}
