package com.tencent.qqpinyin.util;

/**
 * Utilities to help to pack or unpack bit flags.
 *
 */
public final class BitFlagUtils {
    
    /**
     * Packs 7 bit fields into one int value.
     * @param fields Fields to pack.
     * @return The packed value.
     */
    static public int packIntFlags(boolean[] fields) {
        // Mask i belongs to field i. Arrays longer than 7 throw ArrayIndexOutOfBoundsException,
        // and shorter ones leave later flags clear. Some masks span several bits: field 5 sets all
        // of 0x78. Example: {true, false, true} packs to 0x600 | 0x3 = 0x603.
        final int[] masks = {0x600, 0x1800, 0x3, 0x4, 0x100, 0x78, 0x80};
        int flags = 0;
        for (int i = 0; i < fields.length; ++i) {
            if (fields[i]) {
                flags |= masks[i];
            }
        }
        return flags;
    }
    
    /**
     * Unpacks a packed int value into 7 bit fields.
     * @param packedInt Packed int value.
     * @return Fields.
     */
    static public boolean[] unpackIntFlags(int packedInt) {
        // These masks must match packIntFlags. A field reads true when any one of its bits is set.
        final int[] masks = {0x600, 0x1800, 0x3, 0x4, 0x100, 0x78, 0x80};
        boolean[] fields = new boolean[masks.length];
        for (int i = 0; i < fields.length; ++i) {
            if ((packedInt & masks[i]) != 0) {
                fields[i] = true;
            } else {
                fields[i] = false;
            }
        }
        
        return fields;
    }
    
    /**
     * Packs 11 fields into a long value.
     * @param fields Fields.
     * @return Packed long value.
     */
    static public long packLongFlags(boolean[] fields) {
        // The order is not ascending: field 0 maps to 0x2 and field 5 to 0x1. This table must stay
        // identical in unpackLongFlags.
        final long[] masks = {0x2, 0x8, 0x20, 0x10, 0x4, 0x1, 0x40, 0x80, 0x200, 0x100, 0x400};
        long flags = 0;
        for (int i = 0; i < fields.length; ++i) {
            if (fields[i]) {
                flags |= masks[i];
            }
        }
        return flags;
    }
    
    /**
     * Unpacks a long value into 11 bit fields.
     * @return Fields.
     */
    static public boolean[] unpackLongFlags(long packedLong) {
        final long[] masks = {0x2, 0x8, 0x20, 0x10, 0x4, 0x1, 0x40, 0x80, 0x200, 0x100, 0x400};
        boolean[] fields = new boolean[masks.length];
        for (int i = 0; i < fields.length; ++i) {
            if ((packedLong & masks[i]) != 0) {
                fields[i] = true;
            } else {
                fields[i] = false;
            }
        }
        return fields;
    }
    
    /**
     * Unpacks a byte value into 8 bit fields.
     * @return Fields.
     */
    static public boolean[] unpackByteFlags(int packedByte) {
        // Only the low 8 bits are tested. Higher bits of the int are ignored.
        final int[] masks = {0x01, 0x02, 0x4, 0x08, 0x10, 0x20, 0x40, 0x80};
        boolean[] fields = new boolean[masks.length];
        for (int i = 0; i < fields.length; ++i) {
            if ((packedByte & masks[i]) != 0) {
                fields[i] = true;
            } else {
                fields[i] = false;
            }
        }
        return fields;
    }
    
    /**
     * Packs 5 fields.
     * @return The packed byte value.
     */
    static public int packSmallFlags(boolean[] fields) {
        // Field i maps to bit i, so the result is at most 0x1F. Example: {true, false, true,
        // false, true} packs to 0x15.
        final int[] masks = {0x01, 0x02, 0x4, 0x08, 0x10};
        int flags = 0;
        for (int i = 0; i < fields.length; ++i) {
            if (fields[i]) {
                flags |= masks[i];
            }
        }
        return flags;
    }
    
    /**
     * Unpacks 5-field byte value.
     * @return Fields.
     */
    static public boolean[] unpackSmallFlags(int packedByte) {
        final int[] masks = {0x01, 0x02, 0x04, 0x08, 0x10};
        boolean[] fields = new boolean[masks.length];
        for (int i = 0; i < fields.length; ++i) {
            if ((packedByte & masks[i]) != 0) {
                fields[i] = true;
            } else {
                fields[i] = false;
            }
        }
        return fields;
    }
    
    static public boolean[] unpackWideFlags(int packedWord) {
        // Fields 0 to 13 map to bits 0 to 13. Bits 14 and above are ignored.
        final int[] masks = {0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, 0x80, 0x100, 0x200, 0x400, 0x800, 0x1000, 0x2000};
        boolean[] fields = new boolean[masks.length];
        for (int i = 0; i < fields.length; ++i) {
            if ((packedWord & masks[i]) != 0) {
                fields[i] = true;
            } else {
                fields[i] = false;
            }
        }
        return fields;
    }
}
