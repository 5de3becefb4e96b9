package com.tencent.qqpinyin.skin.config;

/**
 * The fixed part of a skin file's first section (136 bytes, all ints): the section size, 15
 * header values, 8 (start, end) ranges of the path strings and two extra values.
 * Header values in file order: version, offset (design long side), length (design short side),
 * the portrait top and bottom margins, the landscape top and bottom margins, the portrait
 * keyboard width, height and extra height, the landscape keyboard width, height and extra
 * height, then value14 and value15.
 */
public final class SkinFileHeader {
    final SkinFile file;

    public int size;
    public int version;
    public int offset;
    public int length;
    public int portraitTopMargin;
    public int portraitBottomMargin;
    public int landscapeTopMargin;
    public int landscapeBottomMargin;
    public int portraitWidth;
    public int portraitHeight;
    public int portraitExtraHeight;
    public int landscapeWidth;
    public int landscapeHeight;
    public int landscapeExtraHeight;
    public int value14;
    public int value15;
    public int backgroundStart;
    public int backgroundEnd;
    public int fontStart;
    public int fontEnd;
    public int iconStart;
    public int iconEnd;
    public int soundStart;
    public int soundEnd;
    public int keyboardStart;
    public int keyboardEnd;
    public int candidateStart;
    public int candidateEnd;
    public int symbolStart;
    public int symbolEnd;
    public int resourceStart;
    public int resourceEnd;
    public int extra1;
    public int extra2;

    public SkinFileHeader(SkinFile file) {
        this.file = file;
    }
}
