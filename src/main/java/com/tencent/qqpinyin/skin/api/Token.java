/*
 * DataSource item identified by an int id.
 */
package com.tencent.qqpinyin.skin.api;

public interface Token extends DataSource {
	int getId();
}
