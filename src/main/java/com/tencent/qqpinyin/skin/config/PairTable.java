package com.tencent.qqpinyin.skin.config;

public final class PairTable {
    public int pairCount;
    public int[][] pairs;
    final ElementTable2 owner;

    public PairTable(ElementTable2 elementTable2) {
        this.owner = elementTable2;
        this.pairCount = 0;
    }

    public final int findValue(int i) {
        for (int i2 = 0; i2 < this.pairs.length; i2++) {
            if ((this.pairs[i2][0] & i) > 0) {
                return this.pairs[i2][1];
            }
        }
        return -1;
    }
}
