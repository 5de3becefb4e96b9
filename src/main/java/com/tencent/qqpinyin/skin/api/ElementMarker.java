package com.tencent.qqpinyin.skin.api;

/**
 * Marker type for an element that stands for no element.
 */
public interface ElementMarker extends Element {
}
