/*
 * Reads a fixed 24-byte record of six 4-byte fields into a style token. StaticTextControl uses
 * getId and getSourceId as element ids for background and foreground, getHeight as a font index
 * and getWidth as a painter style.
 */
package com.tencent.qqpinyin.skin.control;

import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.Token;
import com.tencent.qqpinyin.util.ByteReader;

public final class ImageInfo implements Token {
    /**
     * These defaults remain until a read succeeds: type 256, and refId and sourceId -1.
     */
    private int type = 256;
    private int refId = -1;
    private int sourceId = -1;
    private int height;
    private int width;
    private boolean enabled;
    private ServiceLocator context;

    public ImageInfo(ServiceLocator context) {
        this.context = context;
    }

    @Override
    public final int getId() {
        return this.refId;
    }

    @Override
    public final int read(byte[] data, int limit, int pos) {
        // The order is type, refId, sourceId, width, a 4-byte boolean enabled, then height; fewer
        // than 24 bytes or no buffer returns 0.
        int size = this.available();
        if (data != null && limit >= size) {
            this.type = ByteReader.readInt(data, pos);
            pos += 4;
            this.refId = ByteReader.readInt(data, pos);
            pos += 4;
            this.sourceId = ByteReader.readInt(data, pos);
            pos += 4;
            this.width = ByteReader.readInt(data, pos);
            pos += 4;
            this.enabled = ByteReader.readBoolean(data, pos);
            pos += 4;
            this.height = ByteReader.readInt(data, pos);
        } else {
            size = 0;
        }

        return size;
    }

    @Override
    public final int available() {
        return 24;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getSourceId() {
        return this.sourceId;
    }
}
