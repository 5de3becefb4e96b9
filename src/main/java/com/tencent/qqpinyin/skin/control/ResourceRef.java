/*
 * A token that reads two 4-byte ints, a width defaulting to 1280 and then the resource id,
 * defaulting to -1, that getId returns.
 */
package com.tencent.qqpinyin.skin.control;

import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.Token;
import com.tencent.qqpinyin.util.ByteReader;

public final class ResourceRef implements Token {

	protected ServiceLocator owner = null;	
	protected int width;// 分辨率
	protected int resId;// 实际Id
	
	public ResourceRef(ServiceLocator owner) {
		this.owner = owner;
		this.width = 1280;
		this.resId = -1;
	}
	@Override
	public final int getId() {
		return resId;
	}

	@Override
	public final int read(byte[] buffer, int size, int position) {
		int aRead = available();
		// Needs at least 8 bytes; otherwise returns 0 and keeps the defaults.
		if(buffer == null || size < aRead){
			return 0;
		}
		width = ByteReader.readInt(buffer, position);
		position += 4;
		resId = ByteReader.readInt(buffer, position);
		
		return aRead;
	}

	@Override
	public final int available() {
		return 4 * 2;
	}
}
