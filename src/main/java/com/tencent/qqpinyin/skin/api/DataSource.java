/*
 * Byte source contract: read into a buffer slice and report an available count.
 */
package com.tencent.qqpinyin.skin.api;

public interface DataSource {
	public int read(byte[] buffer, int offset, int length);
	public int available();
}
