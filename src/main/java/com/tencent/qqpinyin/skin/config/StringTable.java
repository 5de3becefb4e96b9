/*
 * Holds the strings a skin refers to by integer id. They sit in a base list read from a byte
 * buffer plus three lists filled at run time. addString appends to the list chosen by its id
 * argument and returns the position shifted into that list's id range; getString and
 * getStringLength reverse the shift. read replaces the base list with length-prefixed two-byte
 * strings, and clear releases every list.
 */
package com.tencent.qqpinyin.skin.config;

import com.tencent.qqpinyin.skin.api.DictionaryStore;
import com.tencent.qqpinyin.util.ByteReader;

import java.util.ArrayList;
import java.util.List;

public final class StringTable implements DictionaryStore {
    /**
     * Number of base strings from the last read; available sizes only these, not strings added
     * later.
     */
    private int stringCount;
    private int tableLimit;
    private List tableStrings = new ArrayList();
    private List indexedStrings = new ArrayList();
    private List baseStrings = new ArrayList();
    /**
     * Lengths from the last read, in two-byte units, parallel to the first stringCount base
     * strings.
     */
    private List stringLengths = new ArrayList();
    private StringTableRef ref = new StringTableRef(this);
    private List extraTable = new ArrayList();
    private List unusedList = new ArrayList();

    /**
     * Returns the zero-based position; duplicates are appended again.
     */
    private static int appendString(List list, String string) {
        list.add(string);
        return list.size() - 1;
    }

    // indexes from 70000, 60000 and 30000 address the added tables, lower ones the base strings
    @Override
    public final int getStringLength(int index) {
        // Example: 70002 becomes 2 in indexedStrings; past the end of a list the length is 0
        // instead of an error.
        if (index >= 70000) {
            index -= 70000;
            if (index < this.indexedStrings.size()) {
                return ((String) this.indexedStrings.get(index)).length();
            }
            return 0;
        } else if (index >= 60000) {
            index -= 60000;
            if (index < this.tableStrings.size()) {
                return ((String) this.tableStrings.get(index)).length();
            }
            return 0;
        } else if (index >= 30000) {
            index -= 30000;
            if (index < this.extraTable.size()) {
                return ((String) this.extraTable.get(index)).length();
            }
            return 0;
        } else if (index >= this.baseStrings.size() || index < 0) {
            return 0;
        } else {
            return ((String) this.baseStrings.get(index)).length();
        }
    }

    @Override
    public final int getStringId(String string) {
        // Linear search, so each distinct base string keeps one id.
        for (int i = 0; i < this.baseStrings.size(); i++) {
            if (((String) this.baseStrings.get(i)).equals(string)) {
                return i;
            }
        }
        // A new string lands after the read ones, e.g. with 5 read strings the first new one gets
        // id 5; stringCount is not raised, so available leaves it out and a later read discards
        // it.
        this.baseStrings.add(string);
        return this.baseStrings.size() - 1;
    }

    @Override
    public final int addString(String word, int id) {
        // Code 1 reuses the id of an equal base string; 2, 3 and 4 always append, e.g. the third
        // string added with code 2 gets 60002; other codes give -1.
        switch (id) {
            case 1:
                return getStringId(word);
            case 2:
                return appendString(this.tableStrings, word) + 60000;
            case 3:
                return appendString(this.indexedStrings, word) + 70000;
            case 4:
                return appendString(this.extraTable, word) + 30000;
            default:
                return -1;
        }
    }

    @Override
    public final int read(byte[] buffer, int length, int offset) {
        // Layout: count, one length per string, then the strings at two bytes per length unit.
        this.stringCount = ByteReader.readInt(buffer, offset);
        // Each string needs a 4-byte length entry, so counts above the remaining int slots are
        // rejected.
        if (this.stringCount > (buffer.length - offset - 4) / 4) {
            throw new IllegalArgumentException("string count exceeds data: " + this.stringCount);
        }
        this.tableLimit = this.stringCount + 128;
        this.stringLengths = new ArrayList();
        int pos = offset + 4;
        for (int i = 0; i < this.stringCount; i++) {
            this.stringLengths.add(Integer.valueOf(ByteReader.readInt(buffer, pos)));
            pos += 4;
        }
        // 4 for the count plus 4 per length, e.g. 3 strings give 16 before their text.
        int bytesRead = this.stringCount * 4 + 4;
        if (this.baseStrings != null) {
            this.baseStrings.clear();
            this.baseStrings = null;
        }
        // Only the base list is replaced; the three run-time lists keep their strings.
        this.baseStrings = new ArrayList();
        for (int i = 0; i < this.stringCount; i++) {
            int stringLen = ((Integer) this.stringLengths.get(i)).intValue();
            this.baseStrings.add(ByteReader.readWideString(buffer, pos, stringLen));
            // Advances two bytes per length unit, e.g. length 5 moves 10 bytes.
            pos += stringLen * 2;
            bytesRead += stringLen * 2;
        }
        return bytesRead;
    }

    @Override
    public final void clear() {
        if (this.tableStrings != null) {
            this.tableStrings.clear();
            this.tableStrings = null;
        }
        if (this.indexedStrings != null) {
            this.indexedStrings.clear();
            this.indexedStrings = null;
        }
        if (this.baseStrings != null) {
            this.baseStrings.clear();
            this.baseStrings = null;
        }
        if (this.stringLengths != null) {
            this.stringLengths.clear();
            this.stringLengths = null;
        }
        this.ref = null;
        if (this.extraTable != null) {
            this.extraTable.clear();
            this.extraTable = null;
        }
        if (this.unusedList != null) {
            this.unusedList.clear();
            this.unusedList = null;
        }
    }

    @Override
    public final int available() {
        // Matches read's byte count: 4 per length plus the count field, plus two bytes per length
        // unit; e.g. lengths 2 and 3 give 12 + 10 = 22.
        int size = (this.stringCount + 1) * 4;
        if (this.stringCount == 0) {
            return size;
        }
        for (int i = 0; i < this.stringCount; i++) {
            size += ((Integer) this.stringLengths.get(i)).intValue() * 2;
        }
        return size;
    }

    @Override
    public final String getString(int index) {
        // Negative ids and ids past the end of their list give null, e.g. 30005 when four extra
        // strings exist.
        if (index >= 0) {
            if (index >= 70000) {
                index -= 70000;
                if (index < this.indexedStrings.size()) {
                    return (String) this.indexedStrings.get(index);
                }
            } else if (index >= 60000) {
                index -= 60000;
                if (index < this.tableStrings.size()) {
                    return (String) this.tableStrings.get(index);
                }
            } else if (index >= 30000) {
                index -= 30000;
                if (index < this.extraTable.size()) {
                    return (String) this.extraTable.get(index);
                }
            } else if (index < this.baseStrings.size()) {
                return (String) this.baseStrings.get(index);
            }
        }
        return null;
    }

    @Override
    public final void clearStrings(int index) {
        // Uses the same codes 2, 3 and 4 as addString; the base list can't be cleared this way,
        // and ids handed out later restart at that list's range base.
        switch (index) {
            case 2:
                this.tableStrings.clear();
                return;
            case 3:
                this.indexedStrings.clear();
                return;
            case 4:
                this.extraTable.clear();
                return;
            default:
                return;
        }
    }
}
