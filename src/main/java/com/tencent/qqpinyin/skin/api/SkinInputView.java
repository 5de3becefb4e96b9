package com.tencent.qqpinyin.skin.api;

/**
 * Marker type with no members.
 */
public interface SkinInputView {
}
