/*
 * Holds one entry of a color table: a width plus fill, border, text, highlight and highlight-text
 * colors, with defaults until read() overwrites them from a byte record. read() takes six
 * consecutive 4-byte ints and returns the fixed size from available(), so a caller walking a table
 * can advance its offset by the returned value.
 */
package com.tencent.qqpinyin.layout;

import android.graphics.Color;

import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.Token;
import com.tencent.qqpinyin.util.ByteReader;

/**
 * 资源颜色值表的元素
 * 
 */
public final class ColorStyle implements Token {
    /** 宽度 */
    protected int width;

    /** 填充色 */
    protected int fillColor;

    /** 描边色 */
    protected int borderColor;

    /** 字体色 */
    protected int textColor;

    protected ServiceLocator skin;
    
    /** 高亮的颜色*/
    protected int highlightColor; 
    
    /** 高亮的文字颜色*/
    protected int highlightTextColor;

    public ColorStyle() {
        width = 288;
        fillColor = Color.WHITE;
        borderColor = Color.WHITE;
        textColor = Color.BLACK;
        highlightColor = Color.WHITE;
        highlightTextColor = Color.rgb(255, 255, 255);
    }

    public ColorStyle(ServiceLocator skin) {
        this.skin = skin;
        width = 288;
        fillColor = Color.WHITE;
        borderColor = Color.WHITE;
        textColor = Color.BLACK;
        highlightColor = Color.WHITE;
        highlightTextColor = Color.rgb(255, 255, 255);
    }

    /**
     * 获取填充色
     * 
     * @return 填充色
     */
    @Override
    public final int getId() {
        // The fill color serves as the token id, so two entries with the same fill color report
        // the same id.
        return fillColor;
    }

    /**
     * 从流中读取
     * 
     * @return 读过的byte数
     */
    @Override
    public final int read(byte[] data, int length, int offset) {
        // Fields are read in record order: width, fill, border, text, highlight, highlight text.
        // With offset 10 the record spans bytes 10 to 33. length is not consulted, so the caller
        // must make sure 24 bytes remain.
        width = ByteReader.readInt(data, offset);
        offset += 4;

        fillColor = ByteReader.readInt(data, offset);
        offset += 4;
        borderColor = ByteReader.readInt(data, offset);
        offset += 4;
        textColor = ByteReader.readInt(data, offset);
        offset += 4;
        highlightColor = ByteReader.readInt(data, offset);
        offset += 4;
        highlightTextColor =  ByteReader.readInt(data, offset);
        offset += 4;

        return available();
    }

    /**
     * 流长度
     * 
     * @return 需要读的byte数
     */
    @Override
    public final int available() {
        // Six 4-byte ints, 24 bytes in all.
        return (4 + 4 + 4 + 4+4+4);
    }
}
