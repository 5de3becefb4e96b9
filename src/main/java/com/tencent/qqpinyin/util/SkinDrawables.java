/*
 * Turns skin style definitions into Android gradient drawables. loadStyle follows a style token to
 * its shape, fill polygon, border line, scale parameters and fonts, collects them in a
 * DrawableSpec and caches it by style id. createDrawable turns a spec into a GradientSpec, and
 * createDrawableById and createStateDrawable apply that to one style or to a set of view states.
 * The static cache is shared by all callers until clearCache empties it.
 */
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
	 * Keyed by boxed style id; it holds only specs loaded without a MultiButton node.
	 */
	private static Map cache = new HashMap();

	/**
	 * Returns the spec's first per-state value, or 0 when the spec or its state values are null or
	 * empty.
	 */
	public static int firstStateColor(DrawableSpec spec) {
		if ((spec == null) || (spec.stateValues == null)
				|| (spec.stateValues.length <= 0))
			return 0;

		return spec.stateValues[0];

	}

	private static GradientSpec createDrawable(DrawableSpec spec) {
		GradientSpec drawable;
		if (spec != null) {
			if ((spec.colors != null)
					&& (spec.colors.length > 0)) {
				drawable = new GradientSpec(Orientation.TOP_BOTTOM,
						spec.colors);
				drawable.setPositions(spec.positions);
			} else {
				// Without fill colors the gradient still gets two color entries, both 0.
				drawable = new GradientSpec(Orientation.TOP_BOTTOM, new int[] { 0,
						0 });
			}

			if (spec.corners != null) {
				drawable.setCornerRadii(spec.corners);
			}
			// Tests the alpha byte of the ARGB stroke color, so 0x80FF0000 draws a stroke and
			// 0x00FF0000 does not; a non-positive width falls back to 1.
			if ((0xFF000000 & spec.strokeColor) != 0) {
				int strokeWidth = 1;
				if (spec.strokeWidth > 0)
					strokeWidth = spec.strokeWidth;
				drawable.setStroke(strokeWidth, spec.strokeColor);
			}
			if (spec.shadowRadius != 0.0F) {
				drawable.setShadowLayer(spec.shadowRadius,
						spec.shadowDx, spec.shadowDy,
						spec.shadowColor);
			}
		} else {
			// A null spec, which loadStyle returns for a missing style token, gets a GradientSpec
			// with default settings.
			drawable = new GradientSpec();
		}
		return drawable;
	}

	public static GradientSpec createDrawableById(ServiceLocator locator,
			Node2 node, int styleId) {
		GradientSpec drawable;
		// The pair table for styleId supplies the id of the style that is drawn; without a table,
		// an empty spec gives two zero colors with no stroke or shadow.
		PairTable pair = locator.getResources().getStyles().getPairTable(styleId);
		if (pair != null) {
			DrawableSpec spec = loadStyle(locator, node,
					pair.findValue(33554432));
			drawable = createDrawable(spec);
		} else {
			drawable = createDrawable(new DrawableSpec());
		}
		return drawable;
	}

	public static StateListDrawable createStateDrawable(int[][] stateSets,
			DrawableSpec[] specs) {
		Drawable[] drawables = new Drawable[specs.length];
		for (int i = 0; i < drawables.length; i++)
			drawables[i] = createDrawable(specs[i]);
		StateListDrawable stateDrawable = new StateListDrawable();
		// States are added pairwise up to the shorter array, so extra state sets or specs are
		// ignored; StateListDrawable uses the first set that matches, so order matters.
		for (int j = 0;; j++) {
			if ((j >= stateSets.length) || (j >= drawables.length))
				return stateDrawable;
			stateDrawable.addState(stateSets[j], drawables[j]);
		}
	}

	public static void clearCache() {
		// Without this call, cached specs are kept indefinitely, even if the resources behind them
		// change.
		cache.clear();
	}

	public static DrawableSpec loadStyle(ServiceLocator locator,
			Node2 node, int styleId) {
		DrawableSpec spec = null;
		// Once an id is cached, every call without a multi-button node gets the same spec
		// instance; a multi-button node always gets a new spec carrying its own names. A missing
		// style is not cached, so it is looked up again on the next call.
		if ((node instanceof MultiButton) || (cache.get(styleId) == null)) {
			Token style = locator.getResources().getStyles()
					.getToken(styleId);
			if (style != null) {
				spec = new DrawableSpec();
				ViewElement element = locator.getResources().getElements().getElement(style.getId());
				// Only an element whose index is 4 is read as a shape; any other element gives a
				// spec that holds only state data.
				if ((element != null) && (element.getIndex() == 4)) {
					ShapeElement shape = (ShapeElement) element;
					ViewElement fillElement = locator.getResources().getElements().getElement(shape.getFillIndex());
					if ((fillElement != null) && (fillElement.getIndex() == 1)) {
						PolygonElement polygon = (PolygonElement) fillElement;
						spec.colors = polygon.getIndices();
						spec.positions = polygon.getWeights();
					}
					float cornerX = shape.getOriginX();
					float cornerY = shape.getOriginY();
					// The shape origin is reused as one x,y radius pair for all four corners,
					// eight values in all.
					spec.corners = new float[] { cornerX, cornerY, cornerX, cornerY, cornerX, cornerY, cornerX, cornerY };
					ViewElement borderElement = locator.getResources().getElements()
							.getElement(shape.getBorderIndex());
					if ((borderElement != null) && (borderElement.getIndex() == 2)) {
						LineElement border = (LineElement) borderElement;
						spec.strokeWidth = border.getWidth();
						spec.strokeColor = border.getColor();
						// Shadow values come from the scale-parameter entry for the shape size and
						// are read only when the shape has a line border.
						ScaleParams scale = locator.getResources()
								.getScaleParamsTable().find((short) shape.getSize());
						if (scale != null) {
							spec.shadowDx = scale.getMinSize();
							spec.shadowDy = scale.getMaxSize();
							spec.shadowColor = scale.getSteps();
							spec.shadowRadius = scale.getStep();
						}
					}
				}
				// For a state list, each extra id is resolved to a font, and the state values are
				// kept for firstStateColor.
				if ((style instanceof StateList)) {
					StateList states = (StateList) style;
					int[] fontIds = states.getExtras();
					if ((fontIds != null) && (fontIds.length > 0)) {
						spec.layers = new FontStyle[fontIds.length];
						for (int i = 0; i < fontIds.length; i++)
							spec.layers[i] = locator.getResources().getFonts()
									.getFont(fontIds[i]);

					}
					spec.stateValues = states.getValues();
				}
				if ((node != null) && ((node instanceof MultiButton))) {
					spec.names = ((MultiButton) node).getNames();
				} else {
					cache.put(styleId, spec);
				}
			}
		} else {
			spec = (DrawableSpec) cache.get(styleId);
		}

		return spec;
	}
}
