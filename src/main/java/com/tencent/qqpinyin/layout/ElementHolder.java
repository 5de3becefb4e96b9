/*
 * Pairs a skinnable element with a flag marking it for redraw.
 */
package com.tencent.qqpinyin.layout;

import com.tencent.qqpinyin.skin.api.Skinnable;

public final class ElementHolder {
	public Skinnable element;
	public boolean needsRedraw;
}
