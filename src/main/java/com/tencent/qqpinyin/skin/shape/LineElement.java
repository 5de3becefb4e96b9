/*
 * Straight-line element: read fills pen colour, width, style and layer from a 16-byte record,
 * setOffset rescales the width, and draw sets the pen through setClip and draws from the
 * rectangle's top-left to its bottom-right corner. Group and path elements look it up by index 2
 * and pass its pen values to their own setClip calls.
 */
package com.tencent.qqpinyin.skin.shape;

import com.tencent.qqpinyin.skin.api.PenStyle;
import com.tencent.qqpinyin.skin.api.Painter;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.ViewElement;
import com.tencent.qqpinyin.skin.config.SkinElement;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.skin.geometry.Point2;
import com.tencent.qqpinyin.util.ByteReader;

public class LineElement extends SkinElement implements ViewElement{
	/**
	 * 数据管理器.
	 */
	protected ServiceLocator manager;
	/**
	 *样式.
	 */
	protected int type;
	/**
	 * 图层.
	 */
	protected int layer;
	/**
	 * 颜色.
	 */
	protected int color;
	/**
	 * 线宽.
	 */
	protected int width;
	/**
	 * 是否闭合.
	 */
	protected boolean closed;
	/**
	 * 画笔风格.
	 */
	protected int penStyle;
	
	public LineElement(ServiceLocator manager) {
		this.manager = manager;
		type = 2;
		color = 0;
		width = 0;
		penStyle = PenStyle.QS_PEN_SOLID.value;
	}
	
	@Override
	public int getIndex() {
		return 2;
	}
	
	@Override
	public int read(byte[] bs, int bsSize, int dataPos) {
		int nRet = available();
		if (bs == null || bsSize < nRet) {
			nRet = 0;
		} else {
			// Layout: type and layer as shorts, color (4), closed as a 4-byte boolean, width and
			// penStyle as shorts; the return is the fixed 16 from available, or 0 on a null or
			// short buffer.
			int iStart = dataPos;
			type = ByteReader.readShort(bs, iStart);
			iStart += 2;
			layer = ByteReader.readShort(bs, iStart);
			iStart += 2;
			color = ByteReader.readInt(bs, iStart);
			iStart += 4;
			closed = ByteReader.readBoolean(bs, iStart);
			iStart += 4;
			//笔粗细，像素
			width = ByteReader.readShort(bs, iStart);
			iStart += 2;
			//线条样式
			penStyle = ByteReader.readShort(bs, iStart);
			iStart += 2;
		}
		return nRet;
	}
	
	@Override
	public final void setOffset(float xOffset, float yOffset) {
		
		// Only the y factor scales the width, and a positive width never drops to 0: width 3 with
		// yOffset 0.2 gives (int) 0.6 = 0, which is raised to 1. A zero width stays 0, and each
		// call scales the already scaled value.
		if (width > 0) {
			width = (int) (width * yOffset);
			if (width <= 0) {
				width = 1;
			}

		}
		
	}
	
	@Override
	public final boolean draw(Painter g, FloatRect rc, Object obj) {
		  // 设置画笔
        g.setClip(penStyle, color, width, layer);

		// 从矩形的左上角画到右下角
		g.drawLine(new Point2((int) rc.x, (int) rc.y), new Point2((int)(rc.x + rc.width), (int)(rc.y + rc.height)));
		
		// Coordinates are truncated: rc (1.7, 2, 10, 5) draws from (1, 2) to (11, 7); the result
		// is always true.
		return true;
	}
	
	@Override
	public final int getSize() {
		return -1;
	}
	
	/**
	 * 获得颜色.
	 * @return 颜色
	 */
	public final int getColor() {
		return color;
	}
	
	/**
	 * 获得线条的绘制粗细.
	 * @return 粗细
	 */
	public final int getWidth() {
		return width;
	}
	
	@Override
	public int available() {
		return 4 + 2 + 2 + 4 + 4;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean bRet = true;
		if (this != o) {
			if (!(o instanceof LineElement)) {
				bRet = false;
			} else {
				LineElement l = (LineElement) o;
				if (closed != l.closed 
					|| color != l.color 
					|| penStyle != l.penStyle
					|| closed != l.closed 
					|| width != l.width) {
					bRet = false;
				}
			}
		}
		
		return bRet;
	}
	
	/**
	 * 获取画笔风格.
	 * @return 画笔风格
	 */
	public final int getPenStyle() {
		return penStyle;
	}
	
	/**
	 * 获取图层.
	 * @return 图层
	 */
	public final int getLayer() {
		return layer;
	}
	
}
