/*
 * Reads, lays out and draws a skin line item from a fixed 28-byte record. The record's style index
 * leads through the style pair table to a ResourceRef, whose id picks the view element that paints
 * the line. On layout, the padding rectangle becomes the bounds shifted by the parent's background
 * origin.
 */
package com.tencent.qqpinyin.skin.control;

import com.tencent.qqpinyin.skin.api.ControlType;
import com.tencent.qqpinyin.skin.api.Node2;
import com.tencent.qqpinyin.skin.api.Painter;
import com.tencent.qqpinyin.skin.api.PropFlag;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.ViewElement;
import com.tencent.qqpinyin.skin.config.PairTable;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.skin.platform.QSCanvas;
import com.tencent.qqpinyin.util.ByteReader;

/**
 * 用于读取和布局，绘制皮肤项中的.line组件，仅用于绘制线条
 */
public final class LineControl extends BaseControl {
	/**
	 * Style pair table index; -1 until read or setFlags assigns it.
	 */
	protected int styleIndex = -1;
	
	/** 构造函数，直接指定了组件的类型 */
	public LineControl(Node2 parent, ServiceLocator context){
		this.type = (short) ControlType.QS_CTRL_LINE.value;
		this.flags = PropFlag.QS_PROP_SHOW.value | PropFlag.QS_PROP_ENABLE.value;
		this.parent = parent;
		// attachPainter draws the element with this canvas, not with the painter argument.
		this.painter = new QSCanvas();		
		this.context = context;
		this.listener = this.context.getEventHandler();
		bounds = new FloatRect();
		padding = new FloatRect();
	}
	
	/**
	 * 从二进制数据指定位置开始解析控件信息 <br>
	 * 数据格式:<br>
	 * - 控件类型 (2) <br>
	 * - 名称索引 (2) <br>
	 * - 坐标信息 (16) <br>
	 * - Flags (4) <br>
	 * - 样式索引 (4) <br>
	 */
	@Override
	public final int read(byte[] data, int size, int position) {
		// 2 + 2 + 16 + 4 + 4 = 28 bytes; a shorter size returns 0 and leaves every field
		// untouched.
		int adata = 28;
		if(adata > size)
			return 0;
		type = ByteReader.readShort(data, position);
		position += 2;
		stringId = ByteReader.readShort(data, position);
		position += 2;
		
		bounds = ByteReader.readFloatRect(data, position);
		position += 4 * 4;
		
		flags = ByteReader.readInt(data, position);
		position += 4;
		
		styleIndex = ByteReader.readInt(data, position);
		
		// The style index is the last field, so position is not advanced; the caller moves on by
		// the returned 28.
		return adata;		
	}
	
	@Override
	public final void setSize(float width, float height) {
		super.setSize(width, height);
		
		scaleBounds(bounds, width, height);
		
		//绘图区坐标随控件调整
		scaleBounds(this.padding, width, height);
	}
	
	/** 绘制线条样式对应的元素 */
	@Override
	public final void attachPainter(FloatRect rect, Painter painter){
		super.attachPainter(rect, painter);
		PairTable pairTable = this.context.getResources().getStyles().getPairTable(styleIndex);
		if(pairTable == null)
			return;
		// The second entry of the first pair is the token id of the ResourceRef naming the view
		// element.
		ResourceRef refs = (ResourceRef)context.getResources().getStyles().getToken(pairTable.pairs[0][1]);
		int index = refs.getId();
		if (this.painter != null) {
			ViewElement element = this.context.getResources().getElements().getElement(index);
			if(element != null) {
				// An element whose index is 6 draws from the image provider; any other draws from
				// the element collection.
				if(element.getIndex() == 6) {
					element.draw(this.painter, rect, this.context.getResources().getImageProvider());
				} else {
					element.draw(this.painter, rect, this.context.getResources().getElements());
				}
			}
		}
	}
	
	public final ResourceRef getStyle() {
		PairTable pairTable = this.context.getResources().getStyles().getPairTable(styleIndex);
		if(pairTable == null)
			return null;
		// Same lookup as attachPainter, returning the reference instead of drawing; null when the
		// style has no pair table.
		ResourceRef refs = (ResourceRef)context.getResources().getStyles().getToken(pairTable.pairs[0][1]);
		return refs;
	}
	
	@Override
	public final void setFlags(int index) {
		styleIndex = index;
		super.setFlags(index);
	}
	
	@Override
	public final void layout() {
		super.layout();
		// For example, bounds x 10 with a parent background x 40 gives padding x 50.
		FloatRect.copy(padding, bounds);
		if(parent != null){
			padding.x += parent.getBackground().x;
			padding.y += parent.getBackground().y;
		}
		
	}
}
