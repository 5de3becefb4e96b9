package com.tencent.qqpinyin.util;

import android.graphics.drawable.GradientDrawable;

/**
 * The gradient drawable SkinDrawables builds from a DrawableSpec: a GradientDrawable whose color
 * stops can be placed, and which keeps the shadow values of the style.
 */
public final class GradientSpec extends GradientDrawable {
	public float shadowRadius;
	public float shadowDx;
	public float shadowDy;
	public int shadowColor;

	public GradientSpec() {
		super();
	}

	public GradientSpec(Orientation orientation, int[] colors) {
		super(orientation, colors);
	}

	/**
	 * Places the color stops; null, or a count that differs from the colors, spreads them evenly.
	 */
	public void setPositions(float[] positions) {
		int[] colors = getColors();
		if (colors != null && positions != null && positions.length == colors.length) {
			setColors(colors, positions);
		}
	}

	public void setShadowLayer(float radius, float dx, float dy, int color) {
		shadowRadius = radius;
		shadowDx = dx;
		shadowDy = dy;
		shadowColor = color;
	}
}
