/*
 * Holds ordered integer key-value pairs owned by an ElementTable2; findValue returns the value of
 * the first pair whose key shares a bit with a mask.
 */
package com.tencent.qqpinyin.skin.config;

public final class PairTable {
    public int pairCount;
    public int[][] pairs;
    final ElementTable2 owner;

    public PairTable(ElementTable2 owner) {
        this.owner = owner;
        this.pairCount = 0;
    }

    /**
     * Scans in order and returns -1 if nothing matches; e.g. mask 4 matches key 6 but not key 3.
     */
    public final int findValue(int mask) {
        for (int i = 0; i < this.pairs.length; i++) {
            if ((this.pairs[i][0] & mask) > 0) {
                return this.pairs[i][1];
            }
        }
        return -1;
    }
}
