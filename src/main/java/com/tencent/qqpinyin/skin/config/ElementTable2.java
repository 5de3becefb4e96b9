/*
 * Holds a skin data block made of two parts: a list of typed tokens and a list of integer pair
 * tables. read parses both parts from one byte buffer in sequence. For each type code it creates a
 * token object, which then parses its own bytes; after the tokens it reads each pair table's count
 * and pairs. getToken and getPairTable look entries up by index, addToken and addTable append and
 * return the new index, and available computes the serialized size from the same layout. clear
 * drops both lists, so lookups return null until read runs again.
 */
package com.tencent.qqpinyin.skin.config;

import com.tencent.qqpinyin.layout.ColorStyle;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.Token;
import com.tencent.qqpinyin.skin.api.TokenStore;
import com.tencent.qqpinyin.skin.candidate.SkinHeaderElement;
import com.tencent.qqpinyin.skin.control.ButtonControl;
import com.tencent.qqpinyin.skin.control.ButtonStyle;
import com.tencent.qqpinyin.skin.control.ImageInfo;
import com.tencent.qqpinyin.skin.control.PanelHeader;
import com.tencent.qqpinyin.skin.control.ResourceRef;
import com.tencent.qqpinyin.skin.control.SimpleControl;
import com.tencent.qqpinyin.skin.control.StateList;
import com.tencent.qqpinyin.util.ByteReader;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public final class ElementTable2 implements TokenStore {
    private ServiceLocator context;
    private List entries;
    private List items;
    /**
     * Number of token slots, including null slots for unknown type codes; getToken uses it as its
     * bound and addToken derives the new index from it.
     */
    private int count;
    /**
     * Number of pair tables read or added; available walks entries up to this count.
     */
    private int listCount;

    public ElementTable2(ServiceLocator serviceLocator) {
        this.context = serviceLocator;
    }

    @Override
    public final int addToken(Token token) {
        // Returns the old count as the new index, e.g. with 3 tokens the new one gets index 3.
        // items is only created by read when its token count is positive.
        this.items.add(token);
        this.count++;
        return this.count - 1;
    }

    @Override
    public final int read(byte[] buffer, int length, int offset) {
        int bytesRead;
        // Layout: token count, the tokens (each led by an int type code), then the pair-table
        // count and the tables. The length argument reaches each token as the bytes still left,
        // shrinking by what each token consumed.
        this.count = ByteReader.readInt(buffer, offset);
        // Each token needs at least 4 bytes, so counts above the remaining int slots are rejected
        // before any list work; e.g. 44 bytes from offset allow at most (44 - 4) / 4 = 10 tokens.
        if (this.count > (buffer.length - offset - 4) / 4) {
            throw new IllegalArgumentException("token count exceeds data: " + this.count);
        }
        if (this.count > 0) {
            offset += 4;
            int remaining = length - 4;
            if (this.items != null) {
                this.items.clear();
            } else {
                this.items = new ArrayList();
            }
            // Starts at 4 to account for the count field itself.
            bytesRead = 4;
            for (int i = 0; i < this.count; i++) {
                // each token starts with its type code
                switch (ByteReader.readInt(buffer, offset)) {
                    case 256:
                        this.items.add(new PanelHeader(this.context));
                        break;
                    case 272:
                        this.items.add(new SkinHeaderElement(this.context));
                        break;
                    case 288:
                        this.items.add(new ColorStyle(this.context));
                        break;
                    case 528:
                        this.items.add(new ButtonStyle(this.context));
                        break;
                    case 544:
                        this.items.add(new ButtonControl(this.context));
                        break;
                    case 560:
                        this.items.add(new StateList(this.context));
                        break;
                    case 561:
                        this.items.add(new SimpleControl(this.context));
                        break;
                    case 768:
                        this.items.add(new ImageInfo(this.context));
                        break;
                    case 1280:
                        this.items.add(new ResourceRef(this.context));
                        break;
                    default:
                        // A null slot keeps later tokens at the same index as their position in
                        // the stream.
                        this.items.add(null);
                        break;
                }
                if (this.items.get(i) != null) {
                    // The token parses from its own type code onward, and its returned byte count
                    // advances offset, remaining and bytesRead together.
                    int readCount = ((Token) this.items.get(i)).read(buffer, remaining, offset);
                    offset += readCount;
                    remaining -= readCount;
                    bytesRead += readCount;
                }
            }
        } else {
            offset += 4;
            bytesRead = 4;
        }
        // offset now points at the pair-table count, whether or not any tokens were read.
        this.listCount = ByteReader.readInt(buffer, offset);
        if (this.listCount > (buffer.length - offset - 4) / 4) {
            throw new IllegalArgumentException("list count exceeds data: " + this.listCount);
        }
        bytesRead += 4;
        if (this.entries != null) {
            this.entries.clear();
        } else {
            this.entries = new ArrayList();
        }
        if (this.listCount > 0) {
            int pos = offset + 4;
            for (int i = 0; i < this.listCount; i++) {
                PairTable pairTable = new PairTable(this);
                pairTable.pairCount = ByteReader.readInt(buffer, pos);
                pos += 4;
                // Each pair takes 8 bytes, so e.g. 20 bytes left allow at most 2 pairs.
                if (pairTable.pairCount > (buffer.length - pos) / 8) {
                    throw new IllegalArgumentException("pair count exceeds data: " + pairTable.pairCount);
                }
                bytesRead += 4;
                if (pairTable.pairCount > 0) {
                    // A pairCount-by-2 array: column 0 holds the key that findValue tests against
                    // a mask, column 1 the value it returns.
                    pairTable.pairs = (int[][]) Array.newInstance(Integer.TYPE, new int[]{pairTable.pairCount, 2});
                    for (int j = 0; j < pairTable.pairCount; j++) {
                        pairTable.pairs[j][0] = ByteReader.readInt(buffer, pos);
                        pos += 4;
                        pairTable.pairs[j][1] = ByteReader.readInt(buffer, pos);
                        pos += 4;
                    }
                    // Adds 8 bytes per pair, e.g. 3 pairs add 24.
                    bytesRead += pairTable.pairCount * 2 * 4;
                }
                // Tables with zero pairs are still added, with pairs left null.
                this.entries.add(pairTable);
            }
        }
        return bytesRead;
    }

    @Override
    public final PairTable copyTable(PairTable source) {
        PairTable copy = new PairTable(this);
        copy.pairs = new int[source.pairs.length][];
        for (int i = 0; i < source.pairs.length; i++) {
            copy.pairs[i] = new int[source.pairs[i].length];
            for (int j = 0; j < source.pairs[i].length; j++) {
                copy.pairs[i][j] = source.pairs[i][j];
            }
        }
        copy.pairCount = copy.pairs.length;
        return copy;
    }

    @Override
    public final Token getToken(int index) {
        // -1 means no token; slots for unknown type codes also give null.
        if (this.items == null || index == -1 || index >= this.count) {
            return null;
        }
        return (Token) this.items.get(index);
    }

    @Override
    public final void clear() {
        if (this.items != null) {
            this.items.clear();
            this.items = null;
        }
        if (this.entries != null) {
            this.entries.clear();
            this.entries = null;
        }
    }

    @Override
    public final PairTable getPairTable(int index) {
        new PairTable(this);
        // -1, out-of-range indexes and a cleared table give null; the bound here is
        // entries.size().
        if (this.entries == null || index == -1 || index >= this.entries.size()) {
            return null;
        }
        return (PairTable) this.entries.get(index);
    }

    @Override
    public final int addTable(PairTable table) {
        // Creates entries on first use; the returned index is listCount before the increment.
        if (this.entries == null) {
            this.entries = new ArrayList();
        }
        this.entries.add(table);
        this.listCount++;
        return this.listCount - 1;
    }

    @Override
    public final int available() {
        // Mirrors read's layout: 4 for the token count, each non-null token's size plus 4, 4 for
        // the table count, then 4 plus 8 per pair for each table; e.g. one table with 2 pairs adds
        // 20.
        int size = 4;
        for (int i = 0; i < this.count; i++) {
            if (this.items.get(i) != null) {
                size += ((Token) this.items.get(i)).available() + 4;
            }
        }
        size += 4;
        for (int i = 0; i < this.listCount; i++) {
            size += ((((PairTable) this.entries.get(i)).pairCount * 2) * 4) + 4;
        }
        return size;
    }
}
