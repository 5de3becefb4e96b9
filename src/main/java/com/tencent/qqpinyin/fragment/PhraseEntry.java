/*
 * Holds one custom phrase: its input code, phrase text, candidate position and the nine-key and
 * full-keyboard flags, tied to the fragment that manages it. Equality and hashing use those five
 * fields and ignore the owner, while ordering compares only codes.
 */
package com.tencent.qqpinyin.fragment;

/**
 * 
 * 代表一个个性短语
 * 
 */
final class PhraseEntry implements Comparable {

    final CustomPhraseMgrFragment owner;
    // 输入编码
    String code;
    // 自定义短语
    String phrase;
    // 候选位置
    int position = 1;
    // 九键键盘
    boolean jiuMode = false;
    // 全键盘
    boolean quanMode = false;

    PhraseEntry(CustomPhraseMgrFragment customPhraseMgrFragment) {
        this.owner = customPhraseMgrFragment;
    }

    @Override
    public final int compareTo(Object that) {
        PhraseEntry thatEntry = (PhraseEntry) that;
        // A null argument, or one with no code, sorts before this entry; a null phrase on this
        // side sorts this entry first, although the phrase plays no other part in the order.
        if (thatEntry != null && thatEntry.code != null) {
            if (this.phrase == null) {
                return -1;
            }
            return code.compareTo(thatEntry.code);
        } else {
            return 1;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;

        if (this.getClass() != obj.getClass())
            return false;

        PhraseEntry other = (PhraseEntry) obj;
        if (this.position != other.position)
            return false;

        if (code == null) {
            if (other.code != null)
                return false;
        } else if (!code.equals(other.code))
            return false;

        if (this.phrase == null) {
            if (other.phrase != null)
                return false;
        } else if (!this.phrase.equals(other.phrase))
            return false;

        if (this.jiuMode != other.jiuMode)
            return false;

        if (this.quanMode != other.quanMode) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        // With position 1, null code and phrase, and both flags false, the result is
        // (32*31*31*31+1237)*31+1237 = 29592256.
        int result = 1;
        result = prime * result + position;
        result = prime * result + ((code == null) ? 0 : code.hashCode());
        result = prime * result
                + ((this.phrase == null) ? 0 : this.phrase.hashCode());
        result = prime * result + (jiuMode ? 1231 : 1237);
        result = prime * result + (quanMode ? 1231 : 1237);
        return result;
    }
}
