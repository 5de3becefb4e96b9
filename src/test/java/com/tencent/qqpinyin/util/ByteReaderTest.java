package com.tencent.qqpinyin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.tencent.qqpinyin.AppTestRunner;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.skin.geometry.Point2;
import com.tencent.qqpinyin.skin.geometry.ScaledSize;

@RunWith(AppTestRunner.class)
public class ByteReaderTest {

    /** Writes one field of each kind, little-endian, the way a skin file writer does, and reads each back. */
    @Test
    public void readsEachFieldKindAsWritten() {
        ByteBuffer b = ByteBuffer.allocate(128).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(-123456789);            // 0 int
        b.putShort((short) -2);          // 4 short
        b.put((byte) -7);                // 6 byte
        b.put((byte) 0);                 // 7 padding
        b.putInt(2);                     // 8 boolean true (any non-zero int)
        b.putInt(0);                     // 12 boolean false
        b.putFloat(1.5f);                // 16 float
        b.putFloat(10f).putFloat(20.5f).putFloat(300f).putFloat(40f);   // 20 rect
        b.putInt(-5).putInt(70000);      // 36 point
        b.putShort((short) 80).putShort((short) 60);                    // 44 size
        b.put("ab\u00e9".getBytes(StandardCharsets.UTF_8)).put((byte) 0); // 48 string, 5 bytes with the 0
        b.put("q_\u952e".getBytes(StandardCharsets.UTF_16LE));           // 53 wide string, 3 chars
        byte[] d = b.array();

        assertEquals(-123456789, ByteReader.readInt(d, 0));
        assertEquals(-2, ByteReader.readShort(d, 4));
        assertEquals(-7, ByteReader.readByte(d, 6));
        assertTrue(ByteReader.readBoolean(d, 8));
        assertFalse(ByteReader.readBoolean(d, 12));
        assertEquals(1.5f, ByteReader.readFloat(d, 16), 0f);
        FloatRect r = ByteReader.readRect(d, 20);
        assertEquals(10f, r.x, 0f);
        assertEquals(20.5f, r.y, 0f);
        assertEquals(300f, r.width, 0f);
        assertEquals(40f, r.height, 0f);
        assertEquals(r.height, ByteReader.readFloatRect(d, 20).height, 0f);
        Point2 p = ByteReader.readPoint(d, 36);
        assertEquals(-5, p.x);
        assertEquals(70000, p.y);
        ScaledSize s = ByteReader.readSize(d, 44);
        assertEquals(80, s.width);
        assertEquals(60, s.height);
        assertEquals("ab\u00e9", ByteReader.readString(d, 48, 5));
        assertEquals("q_\u952e", ByteReader.readWideString(d, 53, 3));
    }
}
