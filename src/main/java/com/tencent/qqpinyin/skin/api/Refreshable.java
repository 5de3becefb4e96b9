/*
 * DataSource with a single added refresh method.
 */
package com.tencent.qqpinyin.skin.api;

public interface Refreshable extends DataSource {
	public abstract void refresh();
}
