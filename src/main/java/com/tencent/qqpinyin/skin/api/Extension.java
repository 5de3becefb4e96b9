/*
 * DataSource subtype that adds no methods beyond read and available.
 */
package com.tencent.qqpinyin.skin.api;

public interface Extension extends DataSource {
}
