/*
 * Style token that follows its element header with a count and three arrays of that length: int
 * values, 4-byte boolean flags and int extras. Only values and extras are exposed.
 */
package com.tencent.qqpinyin.skin.control;

import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.util.ByteReader;

public class StateList extends ElementHeader {

	private int[] values;
	private int[] extras;
	private boolean[] flags;
	private int itemCount;
	
	public StateList(ServiceLocator owner) {
		super(owner);
		pageIndex = 560;
	}

	@Override
	public final int read(byte[] buffer, int size, int position) {
		int aSize = super.read(buffer, size, position);
		position += aSize;
		if(size < 4)
			return 0;
		itemCount = ByteReader.readInt(buffer, position);
		// Each item takes 12 bytes, so 40 bytes left after the header and count field accept at
		// most 3 items.
		if(itemCount < 0 || itemCount > (size - aSize - 4) / (4 * 3)){
			itemCount = 0;
			return 0;
		}
		int valuesSize = 4 * itemCount;
		int flagsSize = 4 * itemCount;
		int extrasSize = 4 * itemCount;
		// Total consumed includes the header and count field; on any rejection itemCount is reset
		// to 0.
		aSize += valuesSize + flagsSize + extrasSize + 4;
		if(size < aSize){
			itemCount = 0;			
			return 0;
		}
		
		position += 4;// 读取列表个数
		if(valuesSize > 0){
			values = new int[itemCount];
			for(int i = 0; i < this.itemCount; ++i){
				values[i] = ByteReader.readInt(buffer, position);
				position += 4;
			}
		}
		if(flagsSize > 0){
			flags = new boolean[itemCount];
			for(int i = 0; i < this.itemCount; ++i){
				flags[i] = ByteReader.readBoolean(buffer, position);
				// 每个标志占4字节
				position += 4;
			}
		}
		if(extrasSize > 0){
			extras = new int[itemCount];
			for(int i = 0; i < this.itemCount; ++i){
				extras[i] = ByteReader.readInt(buffer, position);
				position += 4;
			}
		}
		
		return aSize;
	}
	
	public final int[] getValues(){
		return values;
	}
	public final int[] getExtras() {
		return extras;
	}
	@Override
	public final int available() {
		// Counts only the count field and the three arrays, not the header.
		int aSize = 4 * itemCount + 4 * itemCount + 4 * itemCount + 4;		
		return aSize;
	}
}
