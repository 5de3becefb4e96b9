package com.tencent.qqpinyin.util;

/**
 * Turns bytes into text and back: each byte becomes two hex digits. The text is safe in URLs,
 * XML attributes and preference values, where callers put it without further escaping.
 */
public final class ByteEncoder {

	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	private ByteEncoder() {
	}

	public static String encode(byte[] data) {
		if (data == null) {
			return "";
		}
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			out[2 * i] = DIGITS[(data[i] >> 4) & 0x0F];
			out[2 * i + 1] = DIGITS[data[i] & 0x0F];
		}
		return new String(out);
	}

	/**
	 * Null, and text that is no hex (an odd length or another char), give an empty array.
	 */
	public static byte[] decode(String text) {
		if (text == null) {
			return new byte[0];
		}
		if ((text.length() & 1) != 0) {
			return new byte[0];
		}
		byte[] out = new byte[text.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int high = Character.digit(text.charAt(2 * i), 16);
			int low = Character.digit(text.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0) {
				return new byte[0];
			}
			out[i] = (byte) ((high << 4) | low);
		}
		return out;
	}
}
