/*
 * Parses a fixed header block into fields and claims 20 bytes per call whenever the buffer and
 * size allow it.
 */
package com.tencent.qqpinyin.skinmanager;

import com.tencent.qqpinyin.skin.api.Extension;
import com.tencent.qqpinyin.util.ByteReader;

public final class HeaderParser implements Extension {
    protected int codec;
    protected int flags;
    protected int length;
    protected int offset;
    protected int version;
    
    @Override
    public final int available() {
        return 20;
    }
    
    @Override
    public final int read(byte[] buffer, int size, int offset) {
        // With fewer than 20 offered bytes or a null buffer, the method returns 0 and leaves every
        // field unchanged.
        if (20 > size || buffer == null) {
            return 0;
        }

        this.version = ByteReader.readByte(buffer, offset++);
        this.codec   = ByteReader.readByte(buffer, offset++);
        this.flags   = ByteReader.readByte(buffer, offset++);
        this.length  = ByteReader.readByte(buffer, offset++);
        
        // Here offset is the parameter, already advanced past the four single bytes; this.offset
        // is the field it fills.
        this.offset = ByteReader.readInt(buffer, offset);
        offset += 4;
        
        // length is assigned three times, so after a full read it holds the int at start+12.
        this.length = ByteReader.readInt(buffer, offset);
        offset += 4;
        
        this.length = ByteReader.readInt(buffer, offset);
        offset += 4;
        
        return 20;
    }
}
