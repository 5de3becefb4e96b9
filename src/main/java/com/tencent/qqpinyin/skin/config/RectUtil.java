/*
 * Computes the overlap of two rectangles into a third without allocating.
 */
package com.tencent.qqpinyin.skin.config;

import android.graphics.Rect;

public final class RectUtil {
    /**
     * Always writes the clipped edges into rect3; returns true only for positive width and height,
     * so touching edges give false.
     */
    public static boolean intersect(Rect rect, Rect rect2, Rect rect3) {
        rect3.left = rect.left >= rect2.left ? rect.left : rect2.left;
        rect3.top = rect.top >= rect2.top ? rect.top : rect2.top;
        rect3.right = rect.right <= rect2.right ? rect.right : rect2.right;
        rect3.bottom = rect.bottom <= rect2.bottom ? rect.bottom : rect2.bottom;
        return rect3.right - rect3.left > 0 && rect3.bottom - rect3.top > 0;
    }
}
