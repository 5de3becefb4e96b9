/*
 * Solid-fill shape element read from a 16-byte binary record. It draws by setting the painter
 * colour to its brush value and passing the target rectangle to setStrokeColor. Its index is the
 * type read from the record, 0 by default, which is the value path elements check before treating
 * a fill child as a solid fill.
 */
package com.tencent.qqpinyin.skin.shape;

import com.tencent.qqpinyin.skin.api.Painter;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.ViewElement;
import com.tencent.qqpinyin.skin.config.SkinElement;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.util.ByteReader;

public final class FillElement extends SkinElement implements ViewElement{
	/**
	 * 资源.
	 */
	protected ServiceLocator manager;
	/**
	 *填充类型.
	 */
	protected int type;
	/**
	 * 线型样式.
	 */
	protected int style;
	/**
	 * 宽度.
	 */
	protected int width;
	/**
	 * 笔刷颜色.
	 */
	protected int brushId;
	/**
	 * 是否可见.
	 */
	private boolean visible;
	public FillElement(ServiceLocator manager) {
		this.manager = manager;
		type = 0;
		style = BrushStyle.QS_BRUSH_SOLID.value;
		visible = true;
	}
	
	@Override
	public final int getIndex() {
		// Returns the type read from data, not a fixed value, so a record with a nonzero type is
		// not seen as a solid fill by PathElement, which tests for 0.
		return type;
	}
	
	@Override
	public final int read(byte[] bs, int bsSize, int dataPos) {
		int nRet = 0;
		if (bs == null || bsSize < 16) {
			nRet = 0;
		} else {
			// Layout from dataPos: type (2), width (2), brushId (4), visible as a 4-byte boolean,
			// style (4); on success the return is 16, and on a null or short buffer it is 0 with
			// no field changed.
			int iStart = dataPos;
			type = ByteReader.readShort(bs, iStart);
			iStart += 2;
			width = ByteReader.readShort(bs, iStart);
			iStart += 2;
			brushId = ByteReader.readInt(bs, iStart);
			iStart += 4;
			visible = ByteReader.readBoolean(bs, iStart);
			iStart += 4;
			style = ByteReader.readInt(bs, iStart);
			iStart += 4;
			
			nRet = iStart - dataPos;
		}
		return nRet;
	}
	
	@Override
	public final void setOffset(float xOffset, float yOffset) {
		// do nothing
	}
	
	@Override
	public final boolean draw(Painter painter, FloatRect rc, Object obj) {
		FillElement fillEle = this;
		boolean bOk = true;
		if (bOk) {
			int brushStyle = fillEle.getStyle();
			int color = fillEle.getBrushId();
			//brushStyle 笔类型，color 颜色，rc为矩形的x，y，宽，高
			painter.setColor(color);
			//填充矩形
			painter.setStrokeColor(rc);
		}
		
		return bOk;
	}
	
	@Override
	public final int getSize() {
		return -1;
	}
	
	/**
	 * 返回笔刷颜色.
	 * @return笔刷颜色
	 */
	public final int getBrushId() {
		return brushId;
	}
	
	/**
	 * 返回线型样式.
	 * @return 线型样式.
	 */
	public final int getStyle() {
		return style;
	}
	@Override
	public final int available() {
		return 16;
	}
	
	@Override
	public final boolean equals(Object o) {
		boolean bRet = true;
		if (this != o) {
			if (!(o instanceof FillElement)) {
				bRet = false;
			} else {
				FillElement l = (FillElement) o;
				// Width is not part of equality, and manager is compared with its own equals.
				if (this.visible != l.visible 
					|| this.brushId != l.brushId
					|| this.style != l.style 
					|| this.type != l.type
					|| !this.manager.equals(l.manager)) {
					bRet = false;
				}
			}
		}
		
		return bRet;
	}
	
}
