/*
 * Drawing interface over an Android Canvas tied to a View. Callers set the canvas, colours,
 * stroke, style, alpha, clip, shadow and typefaces, then draw lines, paths, gradients, glows, text
 * and bitmaps. Colours arrive either as int values or as FloatRect values, and several setters
 * address a paint by its string name.
 */
package com.tencent.qqpinyin.skin.api;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Typeface;
import android.view.View;

import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.skin.geometry.Point2;
import com.tencent.qqpinyin.skin.geometry.ScaledSize;

public interface Painter {
	// set 设置
	void setCanvas(Canvas canvas);
	void setTypefaceByName(String paintName, Typeface type);
	// 设置颜色
	void setColor(int color);
	void setColorByName(String paintName, FloatRect color);
	/**
	 * Fill and stroke colours take FloatRect values, unlike setColor, which takes an int.
	 */
	void setFillColor(FloatRect rgba);
	void setStrokeColor(FloatRect rgba);
	// 颜色填充
	void drawGradient(FloatRect rect, int[] colors, float[] pos);
	void drawRadialGradient(FloatRect rect, int[] colors, float[] position, float alpha0, float alpha1);
	void drawGradientPath(Path path, FloatRect rect, int[] colors, float[] positions);
	void drawGlow(float centerX, float centerY, int color, float alpha);
	// 画线
	void drawLine(Point2 point1, Point2 point2);
	void setStrokeWidth(float width);
	void lineTo(FloatRect rect, float x1, float y1);
	void setShadow(FloatRect color, float x, float y);
	void setClip(int x, int y, int width, int height);
	
	void setStyle(int style);
	// 设置透明度
	void setAlpha(int alpha);
	void attachView(View view);
	void applyTypeface(FontStyle fontDescriptor, Typeface typeface);
	// bitmap
	boolean drawBitmap(float left, float top, float right,
			float bottom, Bitmap bitmap);
	/**
	 * Takes float destination edges and integer source edges inside the bitmap, plus an int mode,
	 * and returns a boolean like drawBitmap.
	 */
	boolean drawBitmapRegion(float left, float top,
			float right, float bottom, Bitmap bitmap,
			int srcLeft, int srcTop, int srcRight, int srcBottom,
			int mode);

	void clipPath(Path clipPath);
	void drawPath(Path path);
	void begin();
	void end();
	Canvas getCanvas();
	View getView();
	void moveTo(FloatRect rect);
	float getScale();
	ScaledSize getStyleByName(String name);
	void setTextWithColor(String typeface, String text, FloatRect rect);
	
}
