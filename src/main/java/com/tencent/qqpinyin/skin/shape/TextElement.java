/*
 * Font description for skin text: style flags, size, scale, weight and a family stored as a string
 * id. read fills it from a 24-byte record. setFontName picks a family id through the manager's
 * font and string tables, and getFamily resolves the id to a name, caching it until the id is
 * replaced; copy and clone go through copyOf.
 */
package com.tencent.qqpinyin.skin.shape;

import com.tencent.qqpinyin.skin.api.FontStyle;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.config.SkinElement;
import com.tencent.qqpinyin.util.ByteReader;

public final class TextElement extends SkinElement implements FontStyle {
	/**
	 * 资源类.
	 */
	protected ServiceLocator manager;
	/**
	 *是否为下划线字体.
	 */
	private boolean underline;
	/**
	 * 是否为bold字体.
	 */
	private boolean bold;
	/**
	 * 是否为italic字体.
	 */
	private boolean italic = false;
	/**
	 * 字体的家族名称.
	 */
	private String fontName;
	/**
	 * 字体大小.
	 */
	private float fontSize = 16.0f;
	/**
	 * 字体的缩放比例.
	 */
	private float scale = 1.0f;
	/**
	 * 字体的粗细.
	 */
	private int fontIndex;
	/**
	 * 字体的id.
	 */
	private int fontId = 0;
	
	public TextElement(ServiceLocator manager) {
		
		this.manager = manager;
		
	}
	/**
	 * 根据传进来的字体新建一个新的字体.
	 * @param font: 字体
	 * @return 新的字体
	 */
	public static TextElement copyOf(TextElement font) {
		// A null font gives null. fontName is not copied, so the copy resolves its family again
		// from fontId on its first getFamily.
		TextElement copyOfFont = null;
		if (font != null) {
			copyOfFont = new TextElement(font.manager);
			copyOfFont.underline = font.underline;
			copyOfFont.bold = font.bold;
			copyOfFont.italic = font.italic;
			copyOfFont.fontId = font.fontId;
			copyOfFont.fontSize = font.fontSize;
			copyOfFont.scale = font.scale;
			copyOfFont.fontIndex = font.fontIndex;
		}
		
		return copyOfFont;
	}
	
	@Override
	public final float getSize() {
		// Returns the stored size, not multiplied by scale.
		return this.fontSize;
	}
	
	@Override
	public final int read(byte[] bs, int bsSize, int start) {
		int nRet = 0;
		//算出读多少字节
		int readCnt = 2 + 2 + 4 + 4 + 4 + 4 + 4;
		if (bs == null || bsSize < readCnt) {
			nRet = 0;
		} else {
			// Layout from start: italic as a 4-byte boolean, fontIndex (4), fontSize and scale as
			// shorts, underline and bold as 4-byte booleans, fontId (4); returns 24, or 0 on a
			// null or short buffer.
			int iStart = start;
			
			//第一个属性是否为斜体
			this.italic = ByteReader.readBoolean(bs, iStart);
			iStart += 4;
			
			this.fontIndex = ByteReader.readInt(bs, iStart);
			iStart += 4;
			
			this.fontSize = ByteReader.readShort(bs, iStart);
			iStart += 2;
			
			//缩放比例，以千分之一为单位
            int a = ByteReader.readShort(bs, iStart);            
            // Scale is stored in thousandths: 1500 becomes 1.5.
            scale = (float) (a / 1000.0);
			iStart += 2;

			this.underline = ByteReader.readBoolean(bs, iStart);
			iStart += 4;
			this.bold = ByteReader.readBoolean(bs, iStart);
			iStart += 4;
			this.fontId = ByteReader.readInt(bs, iStart);
			// Clears the cached family so getFamily looks up the new fontId.
			this.fontName = null;
			iStart += 4;

			nRet = iStart - start;	
		}
		return nRet;
	}
	
	@Override
	public final void setSize(float size) {
		this.fontSize = size;
	}
	
	public final void setFontName(String name) {
		//设置字体的名称，找不到该字体时使用微软雅黑
		if (manager.getResources().getFonts().getTypeface(name) != null) {
			// If the name has a typeface, its string id becomes fontId; otherwise the id of a
			// fixed default family name is used.
			fontId = manager.getResources().getStrings().getStringId(name);
		} else {
			fontId = manager.getResources().getStrings().getStringId("微软雅黑");
		}
		// Drops the cached name so the new id is resolved.
		fontName = null;
	}
	
	@Override
	public final String getFamily() {
		
		// The family is looked up from fontId and cached. Changes to fontId clear the cache
		// so it is looked up again.
		if (fontName == null) {
			fontName = manager.getResources().getStrings().getString(fontId);
		}
		return fontName;
	}
	
	public final void setScale(float scale) {
		this.scale = scale;
	}
	
	@Override
	public final int getWeight() {
		// The weight is the fontIndex read from data.
		return this.fontIndex;
	}
	
	@Override
	public final Object clone() {
		return copy();
	}
	
	@Override
	public final FontStyle copy() {
		return TextElement.copyOf(this);
	}
	
	@Override
	public final int available() {
		return 24;
	}
	
	@Override
	public final boolean equals(Object o) {
		boolean bRet = true;
		if (this != o) {
			if (!(o instanceof TextElement)) {
				bRet = false;
			} else {
				TextElement l = (TextElement) o;
				// fontName is left out; the family is compared through fontId.
				if (underline != l.underline || bold != l.bold
					|| italic != l.italic 
					|| scale != l.scale 
					|| fontId != l.fontId
					|| fontSize != l.fontSize 
					|| fontIndex != l.fontIndex) {
					bRet = false;
				}
			}
		}
		
		return bRet;
	}
	
	public final float getScale() {
		
		return this.scale;
	}
	
}
