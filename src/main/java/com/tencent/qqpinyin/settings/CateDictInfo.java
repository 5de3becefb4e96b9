/*
 * Plain holder for one category dictionary's id, name, size, guid, details and entries.
 */
package com.tencent.qqpinyin.settings;

import java.util.ArrayList;

public final class CateDictInfo {
    public int dictId;
    public String dictName;
    public int size;
    public String guid;
    public LexiconFileInfo detail;
    public ArrayList entries;
}
