/*
 * Reads a fixed 12-byte record of three ints at offsets 0, 4 and 8 with ByteReader.
 * SkinControl.attachPainter casts a style token to this type and takes the second int through
 * getId and the third through getPageCount as the ids of the two elements it draws.
 */
package com.tencent.qqpinyin.skin.control;

import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.Token;
import com.tencent.qqpinyin.util.ByteReader;

public class ElementHeader implements Token {

    protected ServiceLocator env;
    protected int pageIndex;
    protected int width;
    protected int height;

    public ElementHeader(ServiceLocator context) {
        this.env = context;
        this.pageIndex = 0;
    }

    @Override
    public final int getId() {
        return this.width;
    }

    @Override
    public int read(byte[] data, int length, int offset) {
        // Reports 12 bytes consumed, or 0 with every field left as it was when data is null or
        // length is below 12.
        int result = 12;
        if (data == null || length < 12) {
            result = 0;
        } else {
            this.pageIndex = ByteReader.readInt(data, offset);
            int pos = offset + 4;
            this.width = ByteReader.readInt(data, pos);
            pos += 4;
            this.height = ByteReader.readInt(data, pos);
        }
        return result;
    }

    final int getPageCount() {
        return this.height;
    }

    @Override
    public int available() {
        return 12;
    }
}
