/*
 * Carries the colors, corner radii, stroke, shadow, per-state values, fonts and names that
 * SkinDrawables reads from a skin style and turns into drawables.
 */
package com.tencent.qqpinyin.util;

import com.tencent.qqpinyin.skin.api.FontStyle;

public final class DrawableSpec {
	public int[] colors;
	public float[] corners;
	public float[] positions;
	public int shadowColor;
	public float shadowDx;
	public float shadowDy;
	public float shadowRadius = 0.0F;
	public int[] stateValues;
	public FontStyle[] layers;
	public String[] names;
	public int strokeColor;
	public int strokeWidth;
}
