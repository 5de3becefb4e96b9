package com.tencent.qqpinyin.stat;

/**
 * Defaults are an empty name and a zero count, never null.
 */
public final class ExpUseRecord {
    public String expName = "";
    public long useCount = 0;
}
