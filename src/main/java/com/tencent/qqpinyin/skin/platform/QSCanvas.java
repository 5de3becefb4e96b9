/*
 * Wraps an Android Canvas with a fixed set of reusable paints and draws skin shapes, text and
 * bitmaps onto it. The colour, pen and text-size setters cache the last value and touch the paint
 * only when that value changes. drawGlow arms a one-shot blur or shadow. The next draw call that
 * passes its alpha check first draws the same shape or text with the blur or shadow paint, then
 * clears that flag. A canvas must come from the constructor or setCanvas before any draw, and
 * begin resets the typeface and font name to their defaults.
 */
package com.tencent.qqpinyin.skin.platform;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;

import com.tencent.qqpinyin.skin.api.FontStyle;
import com.tencent.qqpinyin.skin.api.Painter;
import com.tencent.qqpinyin.skin.api.PenStyle;
import com.tencent.qqpinyin.skin.geometry.Point2;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.skin.geometry.ScaledSize;

public class QSCanvas implements Painter {
    private View view;
    private Canvas canvas;
    private Rect tmpRect;
    private RectF drawRect;
    private Paint fillPaint;
    private Paint shadowPaint;
    private Paint blurPaint;
    private Paint outlinePaint;
    private Paint penPaint;
    private Paint gradientPaint;
    /**
     * Scratch rectangle reused by the outline and gradient draws; its contents matter only within
     * one call.
     */
    private FloatRect bounds;
    /**
     * One-shot flags set by drawGlow and cleared by the next draw that uses them. When both are
     * set, blur wins and the shadow stays armed for a later draw.
     */
    private boolean blurPending = false;
    private boolean shadowPending = false;
    /**
     * Last colours passed in, compared on each setter call so the paint changes only on a new
     * value. The alpha copies decide whether fills and text are drawn at all. Both start at 0, so
     * a first call with colour 0 changes nothing and alpha stays 0.
     */
    private int fillColor;
    private int fillAlpha;
    private int textColor;
    private int textAlpha;
    private Paint textPaint;
    /**
     * Returned by getStyleByName and overwritten on each call.
     */
    private ScaledSize textBounds;
    private float textSize;
    private Matrix matrix;
    private Rect srcRect;
    private RectF dstRect;
    /**
     * Last shadow-layer parameters given to shadowPaint, kept so an unchanged request skips
     * setShadowLayer.
     */
    private float shadowRadius;
    private float shadowDx;
    private float shadowDy;
    private int shadowColor;
    /**
     * Pen colour and alpha; every stroke draw is skipped while the alpha is 0.
     */
    private int penColor;
    private int penAlpha;
    private float penWidth;
    /**
     * Last blur radius and colour; a change in either replaces the blur mask filter.
     */
    private float blurRadius;
    private int blurColor;
    /**
     * Shared by all instances and used only to measure text in isPaintableString.
     */
    private static Paint measurePaint = new Paint();
    /**
     * Family name currently applied; setTypefaceByName ignores a request for this same name.
     */
    private String fontName;

    public QSCanvas() {
        initPaints();
    }

    public QSCanvas(Canvas canvas) {
        this.canvas = canvas;
        initPaints();
    }

    /**
     * Overwrites the reusable destination rectangle in place, so bitmap draws allocate no
     * rectangles.
     */
    private void setDstRect(float left, float top, float right, float bottom) {
        this.dstRect.left = left;
        this.dstRect.top = top;
        this.dstRect.right = right;
        this.dstRect.bottom = bottom;
    }

    private void setSrcRect(int left, int top, int right, int bottom) {
        this.srcRect.left = left;
        this.srcRect.top = top;
        this.srcRect.right = right;
        this.srcRect.bottom = bottom;
    }

    /**
     * Converts x/y/width/height to left/top/right/bottom; x 10, y 5, width 30, height 20 gives 10,
     * 5, 40, 25.
     */
    private void toRectF(FloatRect src) {
        this.drawRect.left = src.x;
        this.drawRect.top = src.y;
        this.drawRect.right = src.x + src.width;
        this.drawRect.bottom = src.y + src.height;
    }

    private void copyBounds(FloatRect other) {
        this.bounds.x = other.x;
        this.bounds.y = other.y;
        this.bounds.width = other.width;
        this.bounds.height = other.height;
    }

    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG, so every paint is antialiased. The shadow and outline
     * paints get full alpha only above API level 10 and zero alpha otherwise.
     */
    private void initPaints() {
        this.gradientPaint = new Paint(1);
        this.gradientPaint.setStyle(Paint.Style.FILL);
        this.gradientPaint.setAlpha(255);
        this.fillPaint = new Paint(1);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.shadowPaint = new Paint(1);
        this.shadowPaint.setStyle(Paint.Style.STROKE);
        if (Build.VERSION.SDK_INT > 10) {
            this.shadowPaint.setAlpha(255);
        } else {
            this.shadowPaint.setAlpha(0);
        }
        this.blurPaint = new Paint(1);
        this.blurPaint.setStyle(Paint.Style.STROKE);
        this.penPaint = new Paint(1);
        this.penPaint.setStyle(Paint.Style.STROKE);
        this.textPaint = new Paint(1);
        this.textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The textSize field starts at 0, so setStrokeWidth(0) leaves this size of 18 in place.
        this.textPaint.setTextSize(18.0f);
        this.outlinePaint = new Paint(1);
        this.outlinePaint.setStyle(Paint.Style.STROKE);
        if (Build.VERSION.SDK_INT > 10) {
            this.outlinePaint.setAlpha(255);
        } else {
            this.outlinePaint.setAlpha(0);
        }
        this.bounds = new FloatRect();
        this.drawRect = new RectF();
        this.tmpRect = new Rect();
        this.textBounds = new ScaledSize();
        this.matrix = new Matrix();
        this.srcRect = new Rect();
        this.dstRect = new RectF();
        // Default family name; begin restores it.
        this.fontName = "微软雅黑";
    }

    /**
     * Null and empty strings count as paintable.
     */
    public static boolean isPaintableString(String str) {
        boolean flag = true;
        if (str != null && str.length() > 0) {
            char c = str.charAt(0);
            // a CJK first character that measures narrower than expected has no glyph in the font
            if (c >= 19968 && c <= 65520 && measurePaint.measureText(str) < (measurePaint.measureText("不") * str.length()) - 3.0f) {
                // The 3-pixel tolerance means a two-character string is rejected only when it
                // measures more than 3 pixels short of twice the reference character's width.
                flag = false;
            }
        }
        return flag;
    }

    @Override
    public final void applyTypeface(FontStyle style, Typeface typeface) {
        if (style != null) {
            setStrokeWidth(style.getSize());
            setTypefaceByName(style.getFamily(), typeface);
        }
    }

    @Override
    public final float getScale() {
        if (this.textPaint != null) {
            return this.textPaint.getTextSize();
        }
        return 0.0f;
    }

    @Override
    public final void setTypefaceByName(String name, Typeface typeface) {
        if (name != null && !this.fontName.equals(name)) {
            this.textPaint.setTypeface(typeface);
            this.shadowPaint.setTypeface(typeface);
            this.blurPaint.setTypeface(typeface);
            this.fontName = name;
        }
    }

    @Override
    public final void begin() {
        this.textPaint.setTypeface(null);
        this.shadowPaint.setTypeface(null);
        this.blurPaint.setTypeface(null);
        this.fontName = "微软雅黑";
    }

    @Override
    public final Canvas getCanvas() {
        return this.canvas;
    }

    @Override
    public final View getView() {
        return this.view;
    }

    @Override
    public final void setClip(int lineStyle, int lineColor, int lineWidth, int dashWidth) {
        if (this.penColor != lineColor) {
            this.penColor = lineColor;
            this.penAlpha = Color.alpha(lineColor);
            this.penPaint.setColor(this.penColor);
        }
        if (this.penWidth != lineWidth) {
            this.penWidth = lineWidth;
            this.penPaint.setStrokeWidth(this.penWidth);
        }
        // A solid style clears the path effect; an unknown style leaves in place whatever path
        // effect an earlier call installed.
        if (lineStyle != PenStyle.QS_PEN_SOLID.value) {
            float[] intervals = null;
            if (lineStyle == PenStyle.QS_PEN_DASH.value) {
                float[] dash = new float[2];
                dash[0] = dashWidth;
                dash[1] = dashWidth;
                intervals = dash;
            } else if (lineStyle == PenStyle.QS_PEN_DOT.value) {
                float[] dot = new float[2];
                dot[0] = 1.0f;
                dot[1] = dashWidth;
                intervals = dot;
            } else if (lineStyle == PenStyle.QS_PEN_DASH_DOT.value) {
                float[] dashDot = new float[4];
                dashDot[0] = dashWidth;
                dashDot[1] = dashWidth;
                dashDot[2] = 1.0f;
                dashDot[3] = dashWidth;
                intervals = dashDot;
            } else if (lineStyle == PenStyle.QS_PEN_DOT_DOT_DASH.value) {
                float[] dotDotDash = new float[6];
                dotDotDash[0] = dashWidth;
                dotDotDash[1] = dashWidth;
                dotDotDash[2] = 1.0f;
                dotDotDash[3] = dashWidth;
                dotDotDash[4] = 1.0f;
                dotDotDash[5] = dashWidth;
                intervals = dotDotDash;
            }

            if (intervals != null) {
                DashPathEffect effect = new DashPathEffect(intervals, 1.0f);
                this.penPaint.setPathEffect(effect);
            }
        } else {
            this.penPaint.setPathEffect(null);
        }
    }

    @Override
    public final void drawGlow(float dx, float dy, int color, float radius) {
        if (radius <= 0.0f) {
            return;
        }
        if (Color.alpha(color) == 0) {
            return;
        }
        if (dx == 0.0f && dy == 0.0f) {
            // The filter is rebuilt whenever the radius or colour differs, but only a colour
            // change updates the paint's colour.
            if (this.blurRadius != radius || this.blurColor != color) {
                this.blurRadius = radius;
                if (this.blurColor != color) {
                    this.blurColor = color;
                    this.blurPaint.setColor(this.blurColor);
                }
                BlurMaskFilter filter = new BlurMaskFilter(this.blurRadius, BlurMaskFilter.Blur.OUTER);
                this.blurPaint.setMaskFilter(filter);
            }
            this.blurPending = true;
            return;
        }
        // Positive fractional offsets are raised to one pixel, while negative ones are kept: dx
        // 0.4 becomes 1 and dx -0.4 stays -0.4.
        if (dx > 0.0f && dx < 1.0f) {
            dx = 1.0f;
        }
        if (dy > 0.0f && dy < 1.0f) {
            dy = 1.0f;
        }
        // The shadow blur is a third of the requested radius, and a third in (0, 1] collapses to
        // 0.1. So radius 3 gives 0.1 and radius 6 gives 2.
        float r = radius / 3.0f;
        if (r > 0.0f && r <= 1.0f) {
            r = 0.1f;
        }
        if (this.shadowRadius != r || this.shadowDx != dx || this.shadowDy != dy || this.shadowColor != color) {
            this.shadowRadius = r;
            this.shadowDx = dx;
            this.shadowDy = dy;
            this.shadowColor = color;
            this.shadowPaint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, this.shadowColor);
        }
        this.shadowPending = true;
    }

    @Override
    public final void setColor(int color) {
        // Sets the fill colour by way of setAlpha.
        setAlpha(color);
    }

    @Override
    public final void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    @Override
    public final void drawPath(Path path) {
        if (this.fillAlpha > 0) {
            if (this.blurPending) {
                this.canvas.drawPath(path, this.blurPaint);
                this.blurPending = false;
            } else if (this.shadowPending) {
                this.canvas.drawPath(path, this.shadowPaint);
                this.shadowPending = false;
            }
            this.canvas.drawPath(path, this.fillPaint);
        }
    }

    @Override
    public final void drawGradientPath(Path path, FloatRect clip, int[] color, float[] index) {
        if (color.length > 0) {
            if (this.blurPending) {
                this.canvas.drawPath(path, this.blurPaint);
                this.blurPending = false;
            } else if (this.shadowPending) {
                this.canvas.drawPath(path, this.shadowPaint);
                this.shadowPending = false;
            }
            Shader shader = new LinearGradient(0.0f, clip.y, 0.0f, clip.y + clip.height, color, index, Shader.TileMode.CLAMP);
            this.gradientPaint.setShader(shader);
            this.canvas.drawPath(path, this.gradientPaint);
        }
    }

    @Override
    public final void attachView(View view) {
        this.view = view;
    }

    @Override
    public final void drawLine(Point2 startPoint, Point2 endPoint) {
        if (this.penAlpha > 0) {
            if (this.blurPending) {
                this.canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, this.blurPaint);
                this.blurPending = false;
            } else if (this.shadowPending) {
                this.canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, this.shadowPaint);
                this.shadowPending = false;
            }
            this.canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, this.penPaint);
        }
    }

    @Override
    public final void moveTo(FloatRect clip) {
        if (this.penAlpha > 0) {
            float width = this.penPaint.getStrokeWidth();
            float hlf = width / 2.0f;
            copyBounds(clip);
            if (width > 0.0f) {
                this.bounds.x += hlf;
                this.bounds.y += hlf;
                this.bounds.height -= hlf * 2.0f;
                this.bounds.width -= hlf * 2.0f;
            }
            toRectF(this.bounds);
            if (this.blurPending) {
                this.canvas.drawRect(this.drawRect, this.blurPaint);
                this.blurPending = false;
            } else if (this.shadowPending) {
                this.canvas.drawRect(this.drawRect, this.shadowPaint);
                this.shadowPending = false;
            }
            this.canvas.drawRect(this.drawRect, this.penPaint);
        }
    }

    @Override
    public final void lineTo(FloatRect clip, float xRadius, float yRadius) {
        if (xRadius == 0.0f && yRadius == 0.0f) {
            moveTo(clip);
            return;
        }
        if (this.penAlpha > 0) {
            copyBounds(clip);
            toRectF(this.bounds);
            if (this.blurPending) {
                this.canvas.drawRoundRect(this.drawRect, xRadius, yRadius, this.blurPaint);
                this.blurPending = false;
            } else if (this.shadowPending) {
                this.canvas.drawRoundRect(this.drawRect, xRadius, yRadius, this.shadowPaint);
                this.shadowPending = false;
            }
            this.canvas.drawRoundRect(this.drawRect, xRadius, yRadius, this.penPaint);
        }
    }

    @Override
    public final void drawGradient(FloatRect startPoint, int[] color, float[] index) {
        if (color.length > 0) {
            this.bounds.x = startPoint.x;
            this.bounds.y = startPoint.y;
            this.bounds.width = startPoint.width;
            this.bounds.height = startPoint.height;
            toRectF(this.bounds);
            if (this.blurPending) {
                this.canvas.drawRect(this.drawRect, this.blurPaint);
                this.blurPending = false;
            } else if (this.shadowPending) {
                this.canvas.drawRect(this.drawRect, this.shadowPaint);
                this.shadowPending = false;
            }
            Shader shader = new LinearGradient(startPoint.x + (startPoint.width / 2.0f), startPoint.y, startPoint.x + (startPoint.width / 2.0f), startPoint.y + startPoint.height, color, index, Shader.TileMode.CLAMP);
            this.gradientPaint.setShader(shader);
            this.canvas.drawRect(this.drawRect, this.gradientPaint);
        }
    }

    @Override
    public final void setAlpha(int color) {
        if (this.fillColor != color) {
            this.fillColor = color;
            this.fillAlpha = Color.alpha(color);
            this.fillPaint.setColor(this.fillColor);
        }
    }

    @Override
    public final void clipPath(Path path) {
        if (this.penAlpha > 0) {
            if (this.blurPending) {
                this.canvas.drawPath(path, this.blurPaint);
                this.blurPending = false;
            } else if (this.shadowPending) {
                this.canvas.drawPath(path, this.shadowPaint);
                this.shadowPending = false;
            }
            this.canvas.drawPath(path, this.penPaint);
        }
    }

    @Override
    public final void drawRadialGradient(FloatRect startPoint, int[] color, float[] index, float xRadius, float yRadius) {
        if (color.length > 0) {
            this.bounds.x = startPoint.x;
            this.bounds.y = startPoint.y;
            this.bounds.width = startPoint.width;
            this.bounds.height = startPoint.height;
            toRectF(this.bounds);
            if (this.blurPending) {
                this.canvas.drawRoundRect(this.drawRect, xRadius, yRadius, this.blurPaint);
                this.blurPending = false;
            } else if (this.shadowPending) {
                this.canvas.drawRoundRect(this.drawRect, xRadius, yRadius, this.shadowPaint);
                this.shadowPending = false;
            }
            Shader shader = new LinearGradient(0.0f, startPoint.y, 0.0f, startPoint.y + startPoint.height, color, index, Shader.TileMode.CLAMP);
            this.gradientPaint.setShader(shader);
            this.canvas.drawRoundRect(this.drawRect, xRadius, yRadius, this.gradientPaint);
        }
    }

    @Override
    public final void setColorByName(String text, FloatRect textRect) {
        if (this.textAlpha > 0) {
            this.textPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = this.textPaint.getFontMetrics();
            float textY = textRect.y + ((0.0f + textRect.height) / 2.0f) + (fm.bottom * 1.18f);
            float textX = textRect.x + (textRect.width / 2.0f);
            if (this.blurPending) {
                this.blurPaint.setTextAlign(Paint.Align.CENTER);
                this.canvas.drawText(text, textX, textY, this.blurPaint);
                this.blurPending = false;
            } else if (this.shadowPending) {
                this.shadowPaint.setTextAlign(Paint.Align.CENTER);
                this.canvas.drawText(text, textX, textY, this.shadowPaint);
                this.shadowPending = false;
            }
            this.canvas.drawText(text, textX, textY, this.textPaint);
        }
    }

    @Override
    public final void setTextWithColor(String name, String text, FloatRect textRect) {
        if (this.textAlpha > 0) {
            this.textPaint.setTextAlign(Paint.Align.LEFT);
            this.shadowPaint.setTextAlign(Paint.Align.LEFT);
            Paint.FontMetrics fm = this.textPaint.getFontMetrics();
            float textY = textRect.y + ((0.0f + textRect.height) / 2.0f) + (fm.bottom * 1.15f);
            float textX = textRect.x;
            if (name != null) {
                textX += this.textPaint.measureText(name);
            }
            if (this.blurPending) {
                this.blurPaint.setTextAlign(Paint.Align.LEFT);
                this.canvas.drawText(text, textX, textY, this.blurPaint);
                this.blurPending = false;
            } else if (this.shadowPending) {
                this.shadowPaint.setTextAlign(Paint.Align.LEFT);
                this.canvas.drawText(text, textX, textY, this.shadowPaint);
                this.shadowPending = false;
            }
            this.canvas.drawText(text, textX, textY, this.textPaint);
        }
    }

    @Override
    public final boolean drawBitmap(float left, float top, float width, float height, Bitmap bitmap) {
        if (bitmap != null) {
            this.drawRect.left = left;
            this.drawRect.top = top;
            this.drawRect.right = left + width;
            this.drawRect.bottom = top + height;
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            float xscale = width / w;
            float yscale = height / h;
            // When either axis is already 1:1, the bitmap is drawn straight into the box and the
            // canvas stretches the other axis. Otherwise a filtered scaled copy is made, drawn and
            // recycled at once.
            if (xscale == 1.0f || yscale == 1.0f) {
                this.canvas.drawBitmap(bitmap, (Rect) null, this.drawRect, (Paint) null);
                return true;
            }

            this.matrix.reset();
            this.matrix.postScale(xscale, yscale);

            try {
                Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, w, h, this.matrix, true);
                this.canvas.drawBitmap(scaled, (Rect) null, this.drawRect, (Paint) null);
                scaled.recycle();
            }
            catch (Exception e) {
                this.canvas.drawBitmap(bitmap, (Rect) null, this.drawRect, (Paint) null);
            }

            return true;
        }
        return false;
    }

    @Override
    public final boolean drawBitmapRegion(float left, float top, float width, float height, Bitmap b, int srcW, int srcH, int vteX, int vteY, int style) {
        if (b == null || width == 0.0f || height == 0.0f || vteX == 0 || vteY == 0) {
            return false;
        }
        float newLeft = left;
        float newTop = top;
        switch (style) {
            // Styles 0, 4 and any unknown value stretch the region to fill the box.
            case 0:
                setSrcRect(srcW, srcH, srcW + vteX, srcH + vteY);
                setDstRect(newLeft, newTop, newLeft + width, newTop + height);
                this.canvas.drawBitmap(b, this.srcRect, this.dstRect, (Paint) null);
                return true;
            case 1:
                // Style 1 crops the region from its top-left to the box's aspect ratio, then
                // stretches it. For example, a 200×100 box (ratio 2) with a 100×100 region (ratio
                // 1) cuts the height to 50, so a 100×50 slice fills the box.
                float s1 = width / height;
                float t1 = (float) vteX / vteY;
                int zoomH1 = vteY;
                int zoomW1 = vteX;
                if (s1 > t1) {
                    zoomH1 = (int) (vteX / s1);
                } else {
                    zoomW1 = (int) (vteY * s1);
                }
                setSrcRect(srcW, srcH, srcW + zoomW1, srcH + zoomH1);
                setDstRect(newLeft, newTop, newLeft + width, newTop + height);
                this.canvas.drawBitmap(b, this.srcRect, this.dstRect, (Paint) null);
                return true;
            case 2:
                // Style 2 fits the whole region inside the box with its aspect ratio kept and
                // centres it on the spare axis. A 200×100 box with a 100×100 region draws 100×100,
                // moved right by 50.
                float s2 = width / height;
                float t2 = (float) vteX / vteY;
                float zoomW2 = width;
                float zoomH2 = height;
                if (s2 > t2) {
                    zoomW2 = height * t2;
                    newLeft += (width - zoomW2) / 2.0f;
                } else {
                    zoomH2 = width / t2;
                    newTop += (height - zoomH2) / 2.0f;
                }
                setSrcRect(srcW, srcH, srcW + vteX, srcH + vteY);
                setDstRect(newLeft, newTop, newLeft + zoomW2, newTop + zoomH2);
                this.canvas.drawBitmap(b, this.srcRect, this.dstRect, (Paint) null);
                return true;
            case 3:
                // Style 3 tiles the region at its natural size, left to right and then row by row.
                // At least one tile is always drawn, and the last column or row can extend past
                // the box because nothing clips it.
                do {
                    setSrcRect(srcW, srcH, srcW + vteX, srcH + vteY);
                    setDstRect(newLeft, newTop, newLeft + vteX, newTop + vteY);
                    this.canvas.drawBitmap(b, this.srcRect, this.dstRect, (Paint) null);
                    newLeft += vteX;
                    if (newLeft >= left + width) {
                        newLeft = left;
                        newTop += vteY;
                        if (newTop >= top + height) {
                            break;
                        }
                    }
                } while (true);
                return true;
            case 4:
                setSrcRect(srcW, srcH, srcW + vteX, srcH + vteY);
                setDstRect(newLeft, newTop, newLeft + width, newTop + height);
                this.canvas.drawBitmap(b, this.srcRect, this.dstRect, (Paint) null);
                return true;
            case 5:
                // Style 5 centres the region at its natural size. A region larger than the box
                // gets negative offsets, so it spills out equally on both sides.
                float newLeft2 = ((width - vteX) / 2.0f) + newLeft;
                float newTop2 = ((height - vteY) / 2.0f) + newTop;
                setSrcRect(srcW, srcH, srcW + vteX, srcH + vteY);
                setDstRect(newLeft2, newTop2, newLeft2 + vteX, newTop2 + vteY);
                this.canvas.drawBitmap(b, this.srcRect, this.dstRect, (Paint) null);
                return true;
            default:
                setSrcRect(srcW, srcH, srcW + vteX, srcH + vteY);
                setDstRect(newLeft, newTop, newLeft + width, newTop + height);
                this.canvas.drawBitmap(b, this.srcRect, this.dstRect, (Paint) null);
                return true;
        }
    }

    @Override
    public final void setStyle(int color) {
        if (this.textColor != color) {
            this.textColor = color;
            this.textAlpha = Color.alpha(this.textColor);
            this.textPaint.setColor(this.textColor);
        }
    }

    @Override
    public final void setFillColor(FloatRect region) {
        if (this.view != null && region != null) {
            Rect r = new Rect((int) region.x, (int) region.y, (int) (region.x + region.width), (int) (region.y + region.height));
            this.view.invalidate(r);
        }
    }

    @Override
    public final void setStrokeWidth(float w) {
        if (this.textSize != w) {
            this.textSize = w;
            this.textPaint.setTextSize(this.textSize);
            this.shadowPaint.setTextSize(this.textSize);
            this.blurPaint.setTextSize(this.textSize);
        }
    }

    @Override
    public final void setStrokeColor(FloatRect clip) {
        if (this.fillAlpha > 0) {
            toRectF(clip);
            if (this.blurPending) {
                this.canvas.drawRect(this.drawRect, this.blurPaint);
                this.blurPending = false;
            } else if (this.shadowPending) {
                this.canvas.drawRect(this.drawRect, this.shadowPaint);
                this.shadowPending = false;
            }
            this.canvas.drawRect(this.drawRect, this.fillPaint);
        }
    }

    @Override
    public final void end() {
        if (this.view != null) {
            this.view.invalidate();
        }
    }

    @Override
    public final void setShadow(FloatRect clip, float rx, float ry) {
        if (this.fillAlpha > 0) {
            toRectF(clip);
            if (this.blurPending) {
                this.canvas.drawRoundRect(this.drawRect, rx, ry, this.blurPaint);
                this.blurPending = false;
            } else if (this.shadowPending) {
                this.canvas.drawRoundRect(this.drawRect, rx, ry, this.shadowPaint);
                this.shadowPending = false;
            }
            this.canvas.drawRoundRect(this.drawRect, rx, ry, this.fillPaint);
        }
    }

    @Override
    public final ScaledSize getStyleByName(String text) {
        ScaledSize size = this.textBounds;
        this.textBounds.height = 0;
        size.width = 0;
        if (text != null && text.length() > 0) {
            this.textBounds.width = (int) this.textPaint.measureText(text);
            this.textBounds.height = (int) this.textPaint.getTextSize();
        }
        return this.textBounds;
    }
}
