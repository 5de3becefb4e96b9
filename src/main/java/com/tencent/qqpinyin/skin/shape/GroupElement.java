/*
 * Composite element that draws up to three children, picked by index from the element list passed
 * to draw. It first applies any glow set up for its layer. It then tries the child at childE with
 * the image provider and falls back to the child at childC when that draws nothing. Finally, if
 * the child at childD is a line element, it sets the pen from it and moves to the rectangle; the
 * record it reads is 16 bytes.
 */
package com.tencent.qqpinyin.skin.shape;

import com.tencent.qqpinyin.skin.api.ElementList;
import com.tencent.qqpinyin.skin.api.Painter;
import com.tencent.qqpinyin.skin.api.ScaleParams;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.ViewElement;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.util.ByteReader;

public final class GroupElement implements ViewElement{
	/**
	 * 数据管理器.
	 */
	protected ServiceLocator manager;
	/**
	 *类型.
	 */
	protected int type;
	/**
	 *图层.
	 */
	protected int layer;
	/**
	 *子元素索引.
	 */
	protected int childC;
	/**
	 * 子元素索引2.
	 */
	protected int childD;
	/**
	 * 子元素索引3.
	 */
	protected int childE;
	public GroupElement(ServiceLocator manager) {
		this.manager = manager;
		type = 5;
		childC = 0;
		childD = 0;
	}
	
	@Override
	public final int getIndex() {
		return 5;
	}
	
	@Override
	public final int read(byte[] bs, int bsSize, int dataPos) {
		int nRet = 0;
		if (bs == null || bsSize < available()) {
			nRet = 0;
		} else {
			// Layout from dataPos: type and layer as shorts, then childC, childD and childE as
			// ints; returns 16, or 0 for a null buffer or one shorter than 16 bytes.
			int iStart = dataPos;
			
			type = ByteReader.readShort(bs, iStart);
			iStart += 2;
			
			layer = ByteReader.readShort(bs, iStart);
			iStart += 2;
			
			childC = ByteReader.readInt(bs, iStart);
			iStart += 4;
			
			childD = ByteReader.readInt(bs, iStart);
			iStart += 4;

			childE = ByteReader.readInt(bs, iStart);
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
	public final boolean draw(Painter paint, FloatRect rc, Object obj) {
        
        //得到ScaleParams
        ScaleParams scaleParams = this.manager.getResources().getScaleParamsTable().find((short) this.layer);
        if (scaleParams != null) {
            // 设置光晕或阴影
            paint.drawGlow(scaleParams.getMinSize(), scaleParams.getMaxSize(),
                scaleParams.getSteps(), scaleParams.getStep());  
        }

		// obj must be the ElementList; child indices are looked up there, while child E receives
		// the image provider as its obj instead.
		ElementList elements = (ElementList)obj;
		boolean hasDrawn = false;
		// 绘制子元素
		ViewElement subEle = elements.getElement(this.childE);
		if(subEle != null){
			hasDrawn = subEle.draw(paint, rc, this.manager.getResources().getImageProvider());
		}
		// 子元素没有画成功时绘制主元素
		if(!hasDrawn){
			// Reached when child E is missing or its draw returned false; the main child gets the
			// element list.
			subEle = elements.getElement(this.childC);
			if(subEle != null){
				subEle.draw(paint, rc, obj) ;
			}
                
		}
		// 绘制线条元素
		subEle = elements.getElement(this.childD);
		// Index 2 identifies a line element, which is what makes the cast below valid.
		if(subEle != null && subEle.getIndex() == 2){
			LineElement lineEle = (LineElement)subEle;
			LineElement ele = lineEle;
			if (ele != null) {
                paint.setClip(ele.getPenStyle(), ele.getColor(), ele.getWidth(),
                                ele.getLayer());
                paint.moveTo(rc);
			}
		}
		
		// Always reports success, whatever the children returned.
		return true ;
	}
	
	@Override
	public final int getSize() {
		// The layer doubles as the size and also keys the glow lookup in draw.
		return layer;
	}
	
	@Override
	public final int available() {
		return 16;
	}
	
	@Override
	public final boolean equals(Object o) {
		boolean bRet = true;
		if (this != o) {
			if (!(o instanceof GroupElement)) {
				bRet = false;
			} else {
				GroupElement l = (GroupElement) o;
				// layer is not compared.
				if (this.childC != l.childC || this.childD != l.childD
					|| this.type != l.type || this.childE != l.childE
					|| !this.manager.equals(l.manager)) {
					bRet = false;
				}
			}
		}
		
		return bRet;
	}
	
}
