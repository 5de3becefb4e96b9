package com.tencent.qqpinyin.skin.candidate;

/**
 * Result of SkinTypeRegistry.resolveKey: the candidate panel type and the region bits of a panel
 * name.
 */
public final class SkinCodeInfo {
    public int typeCode;
    public int regionCode;
}
