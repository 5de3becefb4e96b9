/*
 * Models a button that shows several texts, each with its own name index and rectangle. read takes
 * an item count, the ids and then the rects after the base record, and setSize scales every rect.
 * attachPainter fetches the StateList for the resolved style and draws each text with that item's
 * value and extra.
 */
package com.tencent.qqpinyin.skin.control;

import com.tencent.qqpinyin.skin.api.ControlType;
import com.tencent.qqpinyin.skin.api.Node2;
import com.tencent.qqpinyin.skin.api.Painter;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.Token;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.util.ByteReader;

/**
 * 用于读取和布局，绘制皮肤项中的.button.multiply组件 <br>
 * 多样式按钮。
 */
public class MultiButton extends SkinControl {
	/** 可能显示的文本个数 */
	protected int count;
	
	/** 名称索引 */
	protected int[] ids;
	
	/** 文字坐标 */
	protected FloatRect[] rects;
	
	public MultiButton(Node2 parent, ServiceLocator context){
		super(parent, context);
		this.type = ControlType.QS_CTRL_BUTTON_MULTIPLY.value;
	}
	
	@Override
	public final int read(byte[] data, int size, int position){
		super.read(data, size, position);
		int adata = super.available();
		position += adata;
		count = ByteReader.readInt(data, position);
		position += 4;
		adata += 4;
		// Each item needs 4 id bytes plus 16 rect bytes, so 45 spare bytes allow at most 2; count
		// is reset to 0 so available() stays consistent.
		if(size < adata || count < 0 || count > (size - adata) / (4 + 16)){
			count = 0;
			return 0;
		}
		if(count * 4 > 0){
			ids = new int[count];
			for(int i = 0; i < count; ++i, adata += 4){
				ids[i] = ByteReader.readInt(data, position);
				position += 4;
			}
		}
		if(count > 0){
			rects = new FloatRect[count];
			for(int i = 0; i < count; ++i, adata += 16){
				rects[i] = ByteReader.readFloatRect(data, position);
				position += 16;
			}
		}
		
		return adata;
	}
	
	@Override
	public final void setSize(float width, float height) {
		if(rects != null && rects.length > 0){
			for(int i = 0; i < rects.length; ++i){
				scaleBounds(rects[i], width, height);
			}
		}
		super.setSize(width, height);
	}
	
	/**
	 * Multiplies coordinates directly: x 0.5 and width 0.25 at a width of 200 give x 100 and width
	 * 50.
	 */
	@Override
	public final void scaleBounds(FloatRect rect, float width, float height){
		rect.width  *= width;
		rect.height *= height;
		rect.x      *= width;
		rect.y      *= height;		
	}
	@Override
	public void attachPainter(FloatRect rect, Painter painter){
		super.attachPainter(rect, painter);
		this.isEnabledFor(context.getResources().getStyles().getToken(this.resolvedIndex));
	}
	
	@Override
	protected boolean isEnabledFor(Token res) {
		// Draws only when the token has both value and extra arrays; item i pairs ids[i] and
		// rects[i] with flags[i] and indexs[i].
		StateList states = (StateList)res;
		if (states != null) {
			int[] flags = states.getValues();
			int[] indexs = states.getExtras();
			if (flags != null && indexs != null) {
				for (int i = 0; i < count; i++) {
					this.drawText(rects[i], ids[i], flags[i], indexs[i]);
				}
				return true;
			}
		}
		return false;
	}
	
	@Override
	public final int available() {
		// Matches what read returns: for count 2 it adds 12 bytes for count and ids and 32 for the
		// rects.
		return super.available() + (count + 1) * 4 + count * (4 * 4);
	}
	
	/** 返回此类全部可显示文字 */
	public final String[] getNames() {
		// Null when no ids were read, as when count is 0.
		if(ids != null && ids.length > 0){
			String[] result = new String[ids.length];
			for(int i = 0; i < ids.length; ++i){
				result[i] = this.context.getResources().getStrings().getString(ids[i]);
			}
			return result;
		} else {
			return null;
		}
	}
}
