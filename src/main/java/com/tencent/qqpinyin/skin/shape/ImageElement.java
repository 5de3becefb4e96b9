/*
 * Bitmap element that draws a skin image into a target rectangle, either whole or as a sub-region
 * with alpha. read fills it from a 32-byte record. draw applies the glow for its layer and
 * resolves the bitmap through the ImageProvider given as obj and the manager's string table. It
 * then picks the whole-bitmap or region call depending on the stored bounds.
 */
package com.tencent.qqpinyin.skin.shape;

import android.graphics.Bitmap;

import com.tencent.qqpinyin.skin.api.ImageProvider;
import com.tencent.qqpinyin.skin.api.Painter;
import com.tencent.qqpinyin.skin.api.ScaleParams;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.ViewElement;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.util.ByteReader;

public final class ImageElement implements ViewElement{
	/**
	 * 数据管理器.
	 */
	protected ServiceLocator manager;
	/**
	 * 类型.
	 */
	protected int type;
	/**
	 *图层.
	 */
	protected int layer;
	
	protected int unit;
	
	protected int mode;
	/**
	 * Alpha值.
	 */
	protected int alpha;

	/**
	 * 图片索引id.
	 */
	protected int imageIndex;
	
	protected boolean flag;
	/**
	 *图片矩形区域.
	 */
	private FloatRect bounds;
	/**
	 * @param manager 资源管理器
	 */
	public ImageElement(ServiceLocator manager) {
		this.manager = manager;
		type = 6;
	}
	
	@Override
	public final int getIndex() {
		return 6;
	}
	
	@Override
	public final int read(byte[] bs, int bsSize, int dataPos) {
		int nRet = 0;
		if (bs == null || bsSize < available()) {
			nRet = 0;
		} else {
			// Layout from dataPos: type and layer as shorts, imageIndex (4), flag as a 4-byte
			// boolean, alpha (4), bounds rect (16); returns 32, or 0 for a null buffer or one
			// under 32 bytes, leaving bounds unset.
			int iStart = dataPos;
			//读出type
			type = ByteReader.readShort(bs, iStart);
			iStart += 2;
			//读出layer
			layer = ByteReader.readShort(bs, iStart);
			iStart += 2;
			imageIndex = ByteReader.readInt(bs, iStart);
			iStart += 4;
			this.flag = ByteReader.readBoolean(bs, iStart);
			iStart += 4;
			this.alpha = ByteReader.readInt(bs, iStart);
			iStart += 4;
			this.bounds = ByteReader.readRect(bs, iStart);
			iStart += 16;
			nRet = iStart - dataPos;
		}
		return nRet;
	}
	
	@Override
	public final void setOffset(float xOffset, float yOffset) {
		//暂时不用
	}
	
	@Override
	public final boolean draw(Painter g, FloatRect rc, Object obj) {
		
        boolean bOk = true;
        //得到ScaleParams
        ScaleParams scaleParams = this.manager.getResources().getScaleParamsTable().find((short) this.layer);
        if (scaleParams != null) {
            // 设置光晕或阴影
            g.drawGlow(scaleParams.getMinSize(), scaleParams.getMaxSize(),
                    scaleParams.getSteps(), scaleParams.getStep());
        }
        
		// Lookup runs in three steps: the provider's getCount maps imageIndex to a string id, the
		// manager's strings turn that id into a name, and the provider loads the bitmap by that
		// name.
		ImageProvider imageProvider = (ImageProvider)obj;
		Bitmap textureImage =
            imageProvider.loadBitmap(
                this.manager.getResources().getStrings().getString(
                    imageProvider.getCount(this.imageIndex)));
		
		if (textureImage == null || rc == null) 
        {bOk = false;}
		else{
			// Zero width and height in bounds mean the whole bitmap is stretched to rc; any other
			// bounds select a source region, truncated to ints, drawn with the stored alpha.
			if(this.bounds.width == 0&& this.bounds.height == 0){
				bOk = g.drawBitmap(rc.x, rc.y, rc.width, rc.height, textureImage);
			}else{
				bOk = g.drawBitmapRegion(rc.x, rc.y, rc.width, rc.height, textureImage, 
						(int)bounds.x, (int)bounds.y, (int)bounds.width, (int)bounds.height,
						(int)alpha);
			}
		}
        
		// False when the bitmap or rc is missing, otherwise whatever the painter call returned.
		return bOk;
	}
	
	@Override
	public final int getSize() {
		return layer;
	}
	
	@Override
	public final int available() {
		return 32;
	}
	
	@Override
	public final boolean equals(Object o) {
		boolean bRet = true;
		if (this != o) {
			if (!(o instanceof ImageElement)) {
				bRet = false;
			} else {
				ImageElement l = (ImageElement) o;
				if (this.flag != l.flag || this.imageIndex != l.imageIndex
					|| this.unit != l.unit || this.mode != l.mode 
					|| this.type != l.type) {
					bRet = false;
				}
			}
		}
		
		return bRet;
	}
	
}
