/*
 * Button style record that reads six four-byte fields after its parent's data: start x, start y, a
 * shadow flag, a bold flag, and the two ints returned by getWidth and getHeight. Its record size
 * is 24 bytes plus the parent's available().
 */
package com.tencent.qqpinyin.skin.control;

import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.util.ByteReader;

public final class ButtonControl extends ElementHeader {
	private int startX;
	private int startY;
	private int width2;
	private int height2;
	private boolean shadow;
	private boolean bold;

	public ButtonControl(ServiceLocator serviceLocator) {
		super(serviceLocator);
		pageIndex = 544;
	}

	@Override
	public final int read(byte[] buffer, int start, int end) {
		int size = super.read(buffer, start, end);
		// Fields are read from end plus the parent's consumed size. A null buffer, or a start
		// below the full record size, returns 0 and leaves the fields unchanged.
		int result = end + size;
		int available = 24 + super.available();
		if ((buffer == null) || (start < available)) {
			available = 0;
			return available;
		} else {
			startX = ByteReader.readInt(buffer, result);
			result += 4;
			startY = ByteReader.readInt(buffer, result);
			result += 4;
			shadow = ByteReader.readBoolean(buffer, result);
			result += 4;
			bold = ByteReader.readBoolean(buffer, result);
			result += 4;
			width2 = ByteReader.readInt(buffer, result);
			result += 4;
			height2 = ByteReader.readInt(buffer, result);
			return available;
		}
	}

	public final int getWidth() {
		return width2;
	}

	public final int getHeight() {
		return height2;
	}

	@Override
	public final int available() {
		return 24 + super.available();
	}

	public final int getStartX() {
		return startX;
	}

	public final int getStartY() {
		return startY;
	}
}
