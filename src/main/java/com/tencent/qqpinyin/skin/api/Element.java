package com.tencent.qqpinyin.skin.api;

/**
 * Marker type for a skin element.
 */
public interface Element {
}
