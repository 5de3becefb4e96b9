/*
 * Holds a 12-byte style record of three ints (x, y, mode) read from a byte buffer; getId returns
 * mode, which QSPanel uses to look up a panel's background element.
 */
package com.tencent.qqpinyin.skin.control;

import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.Token;
import com.tencent.qqpinyin.util.ByteReader;

/**
 * 面板的背景元素信息
 */
public final class PanelHeader implements Token {
	private ServiceLocator host;
	protected int x;
	protected int y;
	protected int mode;

	public PanelHeader(ServiceLocator host) {
		this.host = host;

	}

	@Override
	public final int getId() {
		return mode;
	}

	@Override
	public final int read(byte[] bytes, int remains, int offset) {
		// All three fields are read only when at least 12 bytes remain.
		if (remains >= 12) {
			int pos = offset;
			x = ByteReader.readInt(bytes, pos);
			pos += 4;
			y = ByteReader.readInt(bytes, pos);
			pos += 4;
			mode = ByteReader.readInt(bytes, pos);
		}
		// Reports 12 consumed bytes even when nothing was read, so the caller's offset still moves
		// past the record.
		return 12;
	}

	@Override
	public final int available() {
		return 12;
	}
}
