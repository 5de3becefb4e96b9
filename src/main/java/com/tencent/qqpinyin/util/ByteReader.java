package com.tencent.qqpinyin.util;

import java.nio.charset.StandardCharsets;

import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.skin.geometry.Point2;
import com.tencent.qqpinyin.skin.geometry.ScaledSize;

/**
 * Reads the fields of the skin file (skin.dat) out of a byte buffer.
 *
 * Format of every field, as the skin file writer must produce it:
 * - byte order: little-endian for every multi-byte value;
 * - int: 4 bytes, two's complement;
 * - short: 2 bytes, signed;
 * - byte: 1 byte, signed;
 * - boolean: a 4-byte int, true when it is not 0;
 * - float: 4 bytes, IEEE 754 single precision;
 * - rect (readRect / readFloatRect): 16 bytes, four floats x, y, width, height;
 * - point: 8 bytes, two ints x, y;
 * - size: 4 bytes, two shorts width, height;
 * - string (readString): UTF-8 bytes, the length given in bytes; a trailing 0 ends it early;
 * - wide string (readWideString): UTF-16LE chars, the length given in chars; a 0 char ends it early.
 *
 * Every method reads at the given offset and leaves advancing the offset to the caller.
 */
public final class ByteReader {

    private ByteReader() {
    }

    public static int readInt(byte[] buf, int off) {
        return (buf[off] & 0xff) | (buf[off + 1] & 0xff) << 8
                | (buf[off + 2] & 0xff) << 16 | (buf[off + 3] & 0xff) << 24;
    }

    public static short readShort(byte[] buf, int off) {
        return (short) ((buf[off] & 0xff) | (buf[off + 1] & 0xff) << 8);
    }

    public static byte readByte(byte[] buf, int off) {
        return buf[off];
    }

    public static boolean readBoolean(byte[] buf, int off) {
        return readInt(buf, off) != 0;
    }

    public static float readFloat(byte[] buf, int off) {
        return Float.intBitsToFloat(readInt(buf, off));
    }

    public static FloatRect readFloatRect(byte[] buf, int off) {
        return new FloatRect(readFloat(buf, off), readFloat(buf, off + 4),
                readFloat(buf, off + 8), readFloat(buf, off + 12));
    }

    public static FloatRect readRect(byte[] buf, int off) {
        return readFloatRect(buf, off);
    }

    public static Point2 readPoint(byte[] buf, int off) {
        return new Point2(readInt(buf, off), readInt(buf, off + 4));
    }

    public static ScaledSize readSize(byte[] buf, int off) {
        return new ScaledSize(readShort(buf, off), readShort(buf, off + 2));
    }

    public static String readString(byte[] buf, int off, int byteLen) {
        int end = off;
        while (end < off + byteLen && buf[end] != 0) {
            end++;
        }
        return new String(buf, off, end - off, StandardCharsets.UTF_8);
    }

    public static String readWideString(byte[] buf, int off, int charCount) {
        StringBuilder sb = new StringBuilder(charCount);
        for (int i = 0; i < charCount; i++) {
            char c = (char) ((buf[off + 2 * i] & 0xff) | (buf[off + 2 * i + 1] & 0xff) << 8);
            if (c == 0) {
                break;
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
