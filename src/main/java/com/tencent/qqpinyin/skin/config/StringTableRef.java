/*
 * Holds a reference back to its StringTable.
 */
package com.tencent.qqpinyin.skin.config;

public final class StringTableRef {
    final StringTable table;

    public StringTableRef(StringTable stringTable) {
        this.table = stringTable;
    }
}
