package com.tencent.qqpinyin.server;

/**
 * Argument of natives that no Java code calls; it carries nothing.
 */
public class IMIntArray {
}
