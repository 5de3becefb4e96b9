package com.tencent.qqpinyin.skin.api;

/**
 * The owner a skin control reports to (ComposeElement keeps one; nothing in this version sets it
 * or calls it).
 */
public interface ControlOwner {
}
