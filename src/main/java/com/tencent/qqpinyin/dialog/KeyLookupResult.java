/*
 * Holds what KeyMapper.loadResource parsed from one command; kind stays -1 until it is set.
 */
package com.tencent.qqpinyin.dialog;

public final class KeyLookupResult {
	public int kind;
	public int code;
	public Object value;
	final KeyMapper owner;

	public KeyLookupResult(KeyMapper owner) {
		this.owner = owner;
		this.kind = -1;
	}
}
