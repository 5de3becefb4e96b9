/*
 * Skin token with id 272 that reads three 4-byte integers (type, width and height) from a buffer
 * at the given offset and always reports 12 bytes; type holds the candidate control type until
 * read replaces it.
 */
package com.tencent.qqpinyin.skin.candidate;

import com.tencent.qqpinyin.skin.api.ControlType;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.Token;
import com.tencent.qqpinyin.util.ByteReader;

public final class SkinHeaderElement implements Token {
	private int height;
	private ServiceLocator host;
	private int type = ControlType.QS_CTRL_CAND.value;
	private int width;

	public SkinHeaderElement(ServiceLocator host) {
		this.host = host;
	}

	@Override
	public int getId() {
		return 272;
	}

	@Override
	public int read(byte[] data, int size, int offset) {
		// No buffer, or fewer than 12 bytes, consumes nothing and leaves all three fields
		// unchanged.
		if (data == null || size < 12) {
			return 0;
		}
		this.type = ByteReader.readInt(data, offset);
		offset += 4;
		this.width = ByteReader.readInt(data, offset);
		offset += 4;
		this.height = ByteReader.readInt(data, offset);
		return 12;
	}

	@Override
	public int available() {
		return 12;
	}
}
