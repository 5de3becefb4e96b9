package com.tencent.qqpinyin.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.StateListDrawable;

import com.tencent.qqpinyin.skin.api.FontStyle;
import com.tencent.qqpinyin.skin.api.ViewElement;
import com.tencent.qqpinyin.skin.api.Node2;
import com.tencent.qqpinyin.skin.api.ScaleParams;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.Token;
import com.tencent.qqpinyin.skin.config.PairTable;
import com.tencent.qqpinyin.skin.control.MultiButton;
import com.tencent.qqpinyin.skin.control.StateList;
import com.tencent.qqpinyin.skin.shape.LineElement;
import com.tencent.qqpinyin.skin.shape.PolygonElement;
import com.tencent.qqpinyin.skin.shape.ShapeElement;

import java.util.HashMap;
import java.util.Map;

public final class SkinDrawables {
	/**
	 * Keyed by style id; not synchronized, and kept until clearCache() is called.
	 */
	private static Map cache = new HashMap();

	/**
	 * Returns 0 when there is no spec or no state values.
	 */
	public static int firstStateColor(DrawableSpec paramDrawableSpec) {
		if ((paramDrawableSpec == null) || (paramDrawableSpec.stateValues == null)
				|| (paramDrawableSpec.stateValues.length <= 0))
			return 0;

		return paramDrawableSpec.stateValues[0];

	}

	/**
	 * A null spec gives a default GradientSpec; a spec without colors gets two zero colors.
	 */
	private static GradientSpec createDrawable(DrawableSpec paramDrawableSpec) {
		GradientSpec localGradientDrawable;
		if (paramDrawableSpec != null) {
			if ((paramDrawableSpec.colors != null)
					&& (paramDrawableSpec.colors.length > 0)) {
				localGradientDrawable = new GradientSpec(Orientation.TOP_BOTTOM,
						paramDrawableSpec.colors);
				localGradientDrawable.setPositions(paramDrawableSpec.positions);
			} else {
				localGradientDrawable = new GradientSpec(Orientation.TOP_BOTTOM, new int[] { 0,
						0 });
			}

			if (paramDrawableSpec.corners != null) {
				localGradientDrawable.setCornerRadii(paramDrawableSpec.corners);
			}
			// A stroke is set only when the color's alpha byte is nonzero; a width of 0 or less
			// becomes 1.
			if ((0xFF000000 & paramDrawableSpec.strokeColor) != 0) {
				int i = 1;
				if (paramDrawableSpec.strokeWidth > 0)
					i = paramDrawableSpec.strokeWidth;
				localGradientDrawable.setStroke(i, paramDrawableSpec.strokeColor);
			}
			// A shadow is set only when the radius is nonzero; otherwise the other shadow fields
			// are ignored.
			if (paramDrawableSpec.shadowRadius != 0.0F) {
				localGradientDrawable.setShadowLayer(paramDrawableSpec.shadowRadius,
						paramDrawableSpec.shadowDx, paramDrawableSpec.shadowDy,
						paramDrawableSpec.shadowColor);
			}
		} else {
			localGradientDrawable = new GradientSpec();
		}
		return localGradientDrawable;
	}

	public static GradientSpec createDrawableById(ServiceLocator paramIPackage,
			Node2 paramINode, int paramInt) {
		GradientSpec localGradientDrawable;
		// A missing pair still returns a drawable, built from an all-default spec.
		PairTable localPair = paramIPackage.getResources().getStyles().getPairTable(paramInt);
		if (localPair != null) {
			DrawableSpec localDrawableSpec = loadStyle(paramIPackage, paramINode,
					localPair.findValue(33554432));
			localGradientDrawable = createDrawable(localDrawableSpec);
		} else {
			DrawableSpec localDrawableSpec2 = new DrawableSpec();
			localGradientDrawable = createDrawable(localDrawableSpec2);
		}
		return localGradientDrawable;
	}

	/**
	 * Pairs states with drawables by index and stops at the shorter array. StateListDrawable uses
	 * the first matching state, so order sets precedence.
	 */
	public static StateListDrawable createStateDrawable(int[][] paramArrayOfInt,
			DrawableSpec[] paramArrayOfDrawableSpec) {
		Drawable[] arrayOfDrawable = new Drawable[paramArrayOfDrawableSpec.length];
		for (int i = 0; i < arrayOfDrawable.length; i++)
			arrayOfDrawable[i] = createDrawable(paramArrayOfDrawableSpec[i]);
		StateListDrawable localStateListDrawable = new StateListDrawable();
		for (int j = 0;; j++) {
			if ((j >= paramArrayOfInt.length) || (j >= arrayOfDrawable.length))
				return localStateListDrawable;
			localStateListDrawable.addState(paramArrayOfInt[j], arrayOfDrawable[j]);
		}
	}

	public static void clearCache() {
		cache.clear();
	}

	public static DrawableSpec loadStyle(ServiceLocator paramIPackage,
			Node2 paramINode, int paramInt) {
		DrawableSpec spec = null;
		// Once an id is cached, every call without a multi-button node gets the same spec
		// instance; a multi-button node always gets a new spec carrying its own names. A missing
		// style is not cached, so it is looked up again on the next call.
		if ((paramINode instanceof MultiButton) || (cache.get(paramInt) == null)) {
			Token localStyle = paramIPackage.getResources().getStyles()
					.getToken(paramInt);
			if (localStyle != null) {
				spec = new DrawableSpec();
				int i = localStyle.getId();
				ViewElement localIElement1 = paramIPackage.getResources().getElements().getElement(i);
				// Shape data is read only when the element index is 4, the fill only at index 1,
				// and the border only at index 2.
				if ((localIElement1 != null) && (localIElement1.getIndex() == 4)) {
					ShapeElement localShape = (ShapeElement) localIElement1;
					int j = localShape.getFillIndex();
					ViewElement localIElement2 = paramIPackage.getResources().getElements().getElement(j);
					if ((localIElement2 != null) && (localIElement2.getIndex() == 1)) {
						PolygonElement localPolygon = (PolygonElement) localIElement2;
						spec.colors = localPolygon.getIndices();
						spec.positions = localPolygon.getWeights();
					}
					float f1 = localShape.getOriginX();
					float f2 = localShape.getOriginY();
					// The same x, y pair is repeated four times.
					spec.corners = new float[] { f1, f2, f1, f2, f1, f2, f1, f2 };
					int k = localShape.getBorderIndex();
					ViewElement localIElement3 = paramIPackage.getResources().getElements()
							.getElement(k);
					if ((localIElement3 != null) && (localIElement3.getIndex() == 2)) {
						LineElement l = (LineElement) localIElement3;
						spec.strokeWidth = l.getWidth();
						spec.strokeColor = l.getColor();
						// Shadow fields are filled only when a border element exists and a scale
						// is found for the shape's size.
						int i1 = localShape.getSize();
						ScaleParams localScale = paramIPackage.getResources()
								.getScaleParamsTable().find((short) i1);
						if (localScale != null) {
							spec.shadowDx = localScale.getMinSize();
							spec.shadowDy = localScale.getMaxSize();
							spec.shadowColor = localScale.getSteps();
							spec.shadowRadius = localScale.getStep();
						}
					}
				}
				if ((localStyle instanceof StateList)) {
					StateList localStates = (StateList) localStyle;
					int[] arrayOfInt = localStates.getExtras();
					if ((arrayOfInt != null) && (arrayOfInt.length > 0)) {
						spec.layers = new FontStyle[arrayOfInt.length];
						for (int i2 = 0; i2 < arrayOfInt.length; i2++)
							spec.layers[i2] = paramIPackage.getResources().getFonts()
									.getFont(arrayOfInt[i2]);

					}
					spec.stateValues = localStates.getValues();
				}
				if ((paramINode != null) && ((paramINode instanceof MultiButton))) {
					spec.names = ((MultiButton) paramINode).getNames();
				} else {
					cache.put(paramInt, spec);
				}
			}
		} else {
			spec = (DrawableSpec) cache.get(paramInt);
		}

		return spec;
	}
}
