/*
 * DataSource subtype that declares no further methods.
 */
package com.tencent.qqpinyin.skin.api;

public interface Observer extends DataSource {
}
