/*
 * Loads a skin package file and parses its fixed header and the resource path strings that follow
 * it. loadFile reads the leading total size, checks it against the file length, reads that many
 * bytes into one buffer and passes it to read. It returns null if the file is missing, the size is
 * out of range or the data is short. read fills the header's 34 ints from fixed offsets, then
 * reads the strings back to back, each sized by the difference of its end and start fields.
 * available reports the header's size.
 */
package com.tencent.qqpinyin.skin.config;

import com.tencent.qqpinyin.util.ByteReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class SkinFile extends SkinElement {
    public String backgroundPath = null;
    public String candidatePath = null;
    /**
     * Parsed header; read recreates it if it has been set to null.
     */
    public SkinFileHeader header = new SkinFileHeader(this);
    public String iconPath = null;
    public String keyboardPath = null;
    public String fontPath = null;
    public String resourcePath = null;
    public String soundPath = null;
    public String symbolPath = null;

    public static SkinFile loadFile(String path) {
        SkinFile skinFile = null;
        File file = new File(path);
        if (file.isFile()) {
            FileInputStream input = null;
            try {
                // The first 4 bytes hold the total size, which counts these 4 bytes too.
                byte[] sizeBits = new byte[4];
                input = new FileInputStream(file);
                if (input.read(sizeBits) != -1) {
                    int totalSize = ByteReader.readInt(sizeBits, 0);
                    // A nonpositive size, or one beyond the file length, leaves the result null.
                    if (totalSize > 0 && totalSize <= file.length()) {
                        byte[] data = new byte[totalSize];
                        // The size bytes go to the front, so the buffer matches the file from
                        // position 0, as read expects.
                        for (int i = 0; i < sizeBits.length; i++) {
                            data[i] = sizeBits[i];
                        }
                        // A single read call must fill the rest; a short read leaves the result
                        // null.
                        if (input.read(data, 4, totalSize - 4) == totalSize - 4) {
                            skinFile = new SkinFile();
                            skinFile.read(data, totalSize, 0);
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions are only printed; the method then returns skinFile as it stands.
                e.printStackTrace();
            } finally {
                // The stream is closed on every path where it was opened.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        return skinFile;
    }

    @Override
    public final int available() {
        // For a file from loadFile this equals the total size prefix, since the header's first int
        // is that same field.
        return this.header.size;
    }

    @Override
    public final int read(byte[] buffer, int length, int offset) {
        if (this.header == null) {
            this.header = new SkinFileHeader(this);
        }
        SkinFileHeader info = this.header;
        // Header fields sit at consecutive 4-byte offsets from offset, e.g. version at offset + 4
        // and extra2 at offset + 132.
        info.size = ByteReader.readInt(buffer, offset);
        info.version = ByteReader.readInt(buffer, offset + 4);
        info.offset = ByteReader.readInt(buffer, offset + 8);
        info.length = ByteReader.readInt(buffer, offset + 12);
        info.portraitTopMargin = ByteReader.readInt(buffer, offset + 16);
        info.portraitBottomMargin = ByteReader.readInt(buffer, offset + 20);
        info.landscapeTopMargin = ByteReader.readInt(buffer, offset + 24);
        info.landscapeBottomMargin = ByteReader.readInt(buffer, offset + 28);
        info.portraitWidth = ByteReader.readInt(buffer, offset + 32);
        info.portraitHeight = ByteReader.readInt(buffer, offset + 36);
        info.portraitExtraHeight = ByteReader.readInt(buffer, offset + 40);
        info.landscapeWidth = ByteReader.readInt(buffer, offset + 44);
        info.landscapeHeight = ByteReader.readInt(buffer, offset + 48);
        info.landscapeExtraHeight = ByteReader.readInt(buffer, offset + 52);
        info.value14 = ByteReader.readInt(buffer, offset + 56);
        info.value15 = ByteReader.readInt(buffer, offset + 60);
        info.backgroundStart = ByteReader.readInt(buffer, offset + 64);
        info.backgroundEnd = ByteReader.readInt(buffer, offset + 68);
        info.fontStart = ByteReader.readInt(buffer, offset + 72);
        info.fontEnd = ByteReader.readInt(buffer, offset + 76);
        info.iconStart = ByteReader.readInt(buffer, offset + 80);
        info.iconEnd = ByteReader.readInt(buffer, offset + 84);
        info.soundStart = ByteReader.readInt(buffer, offset + 88);
        info.soundEnd = ByteReader.readInt(buffer, offset + 92);
        info.keyboardStart = ByteReader.readInt(buffer, offset + 96);
        info.keyboardEnd = ByteReader.readInt(buffer, offset + 100);
        info.candidateStart = ByteReader.readInt(buffer, offset + 104);
        info.candidateEnd = ByteReader.readInt(buffer, offset + 108);
        info.symbolStart = ByteReader.readInt(buffer, offset + 112);
        info.symbolEnd = ByteReader.readInt(buffer, offset + 116);
        info.resourceStart = ByteReader.readInt(buffer, offset + 120);
        info.resourceEnd = ByteReader.readInt(buffer, offset + 124);
        info.extra1 = ByteReader.readInt(buffer, offset + 128);
        info.extra2 = ByteReader.readInt(buffer, offset + 132);
        // the strings follow the 34 header ints
        offset += 136;
        // A string's byte span is its end minus its start field, e.g. start 200 and end 224 give
        // 24 bytes; the start values only yield lengths, not positions.
        this.backgroundPath = ByteReader.readString(buffer, offset, info.backgroundEnd - info.backgroundStart);
        offset += info.backgroundEnd - info.backgroundStart;
        // Stream order is background, icon, font, sound, keyboard, candidate, symbol, resource,
        // with icon before font unlike the header fields, so a reorder here shifts every later
        // string.
        this.iconPath = ByteReader.readString(buffer, offset, info.iconEnd - info.iconStart);
        offset += info.iconEnd - info.iconStart;
        this.fontPath = ByteReader.readString(buffer, offset, info.fontEnd - info.fontStart);
        offset += info.fontEnd - info.fontStart;
        this.soundPath = ByteReader.readString(buffer, offset, info.soundEnd - info.soundStart);
        offset += info.soundEnd - info.soundStart;
        this.keyboardPath = ByteReader.readString(buffer, offset, info.keyboardEnd - info.keyboardStart);
        offset += info.keyboardEnd - info.keyboardStart;
        this.candidatePath = ByteReader.readString(buffer, offset, info.candidateEnd - info.candidateStart);
        offset += info.candidateEnd - info.candidateStart;
        this.symbolPath = ByteReader.readString(buffer, offset, info.symbolEnd - info.symbolStart);
        // The resource string starts right after the symbol string.
        this.resourcePath = ByteReader.readString(buffer, offset + (info.symbolEnd - info.symbolStart), info.resourceEnd - info.resourceStart);
        // Returns the header's size field, not the count of bytes parsed here.
        return info.size;
    }
}
