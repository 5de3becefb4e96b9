/*
 * Gradient fill element: read decodes a list of colour indices with matching weights, and draw
 * passes them with the rectangle to the painter's drawGradient. Path elements treat an element
 * with index 1 as this type and pass its arrays to drawGradientPath.
 */
package com.tencent.qqpinyin.skin.shape;

import com.tencent.qqpinyin.skin.api.Painter;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.ViewElement;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.util.ByteReader;

public final class PolygonElement implements ViewElement {
	/**
	 * 类型.
	 */
	protected int type;
	
	protected int count2;
	/**
	 * 数目.
	 */
	protected int count;
	/**
	 * 颜色索引数组.
	 */
	protected int[] pointIndices = null;
	/**
	 * 权重数组.
	 */
	protected float[] pointWeights = null;
	
	/**
	 * 资源管理器.
	 */
	protected ServiceLocator manager;

	private boolean closed;
	
	/**
	 * @param manager 资源管理器
	 */
	public PolygonElement(ServiceLocator manager) {
		this.manager = manager;
		count = 0;
		type = 1;
	}
	
	@Override
	public final int getIndex() {
		return 1;
	}
	
	@Override
	public final int read(byte[] bs, int bsSize, int start) {
		int nRet = 0;
		int iStart = start;
		
		if (bs == null || bsSize < 12) {
			nRet = 0;
		} else {
			// Header: type and count2 as shorts, closed as a 4-byte boolean, count (4), then count
			// int indices followed by count int weights.
			type = ByteReader.readShort(bs, iStart);//读前两个字节
			iStart += 2;
			
			count2 = ByteReader.readShort(bs, iStart);
			iStart += 2;
			
			this.closed = ByteReader.readBoolean(bs, iStart);
			iStart += 4;
			//读四个字节
			this.count = ByteReader.readInt(bs, iStart);
			iStart += 4;
			
			// Each entry takes 8 bytes, so count must fit what follows the 12-byte header: bsSize
			// 44 allows at most 4. A bad count resets count to 0 and returns 0, leaving earlier
			// arrays in place.
			if (this.count < 0 || this.count > (bsSize - 12) / 8) {
				this.count = 0;
				return 0;
			}
			
			pointIndices = new int[this.count];
			pointWeights = new float[this.count];

			for (int i = 0; i < this.count; i++) {
				pointIndices[i] = ByteReader.readInt(bs, iStart);
				iStart += 4;
			}
			//权重
			for (int i = 0; i < this.count; i++) {
				int k = (int) (ByteReader.readInt(bs, iStart));
				// Weights are stored in ten-thousandths: 2500 becomes 0.25.
				pointWeights[i] = ((float) k) / 10000.0f;
				iStart += 4;
			}

			// Returns 12 + 8 * count, e.g. 44 for 4 entries.
			nRet = available();
		}
		return nRet;
	}
	
	@Override
	public final void setOffset(float xOffset, float yOffset) {
		// do nothing.
	}
	
	@Override
	public final boolean draw(Painter painter, FloatRect rc, Object obj) {
		//两个颜色索引相同时先单独绘制矩形
		if ((this.pointIndices.length == 2) && (this.pointIndices[0] == this.pointIndices[1])) {
			// With exactly two equal indices, that shared value is passed as the alpha before the
			// rectangle goes to setStrokeColor; drawGradient runs in every case.
			int alpha = pointIndices[0];
			painter.setAlpha(alpha);
			painter.setStrokeColor(rc);
		}
		painter.drawGradient(rc, pointIndices, pointWeights);
		
		return true;
	}
	
	@Override
	public final int getSize() {
		return -1;
	}
	
	/**
	 * 返回颜色索引数组.
	 * @return 颜色索引数组
	 */
	public final int[] getIndices() {
		// Both getters return the internal arrays, not copies.
		return pointIndices;
	}
	
	/**
	 * 返回权重数组.
	 * @return 权重数组
	 */
	public final float[] getWeights() {
		return pointWeights;
	}
	@Override
	public final int available() {
		int len = 2 + 2 + 4 + 4;
		
		return len + count * 4 + count * 4;
	}
	
	@Override
	public final boolean equals(Object o) {
		boolean bRet = true;
		if (this != o) {
			if (!(o instanceof PolygonElement)) {
				bRet = false;
			} else {
				PolygonElement p = (PolygonElement) o;
				if (closed != p.closed || count != p.count || type 
						!= p.type
					|| pointIndices != p.pointIndices
					|| pointWeights != p.pointWeights) {
					bRet = false;
				}
			}
		}
		
		return bRet;
	}
	
}
