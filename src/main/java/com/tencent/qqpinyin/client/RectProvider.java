package com.tencent.qqpinyin.client;

import com.tencent.qqpinyin.skin.geometry.FloatRect;

/**
 * A view that knows the skin rect it draws, so its owners can size popups and drag the floating
 * keyboard by it.
 */
public interface RectProvider {
	FloatRect getBounds();
}
