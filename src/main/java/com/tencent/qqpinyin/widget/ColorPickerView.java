/*
 * Draws a 200×200-pixel hue ring around a filled center disk and turns touch into a color choice.
 * Dragging on the ring previews the hue at that angle in the disk's paint. Lifting inside the
 * center after pressing it copies that preview into mCurrColor and the listener. mCenterPaint
 * therefore holds the preview and mCurrColor the committed color, both shared by onDraw,
 * onTouchEvent and setColor.
 */
package com.tencent.qqpinyin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    
    /**
     * Used only to turn touch angles into 0..1, and rotateColor uses its own literal.
     */
    private static final float PI = 3.1415925f;

    private ColorPickerView$OnColorChangedListener mListener;

    private Paint mPaint;
    private Paint mCenterPaint;
    private int[] mColors;
    private int mCurrColor;

    /**
     * Ring center and half-size in pixels. onDraw translates by CENTER_X on both axes, which
     * relies on the two values being equal.
     */
    private static final int CENTER_X = 100;
    private static final int CENTER_Y = 100;
    private static final int CENTER_RADIUS = 32;

    private boolean mTrackingCenter;
    private boolean mHighlightCenter;

    private final void initLabelView() {
        // The first and last stops are equal, so the sweep closes without a seam. interpColor
        // reads the same array, so the picked color matches the drawn one.
        mColors = new int[] {0xFFFF0000, 0xFFFF00FF, 0xFF0000FF,
                0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000
        };

        mCurrColor = 0xFFFF0000;

        // Centred on the origin because onDraw translates the canvas to the ring center. The
        // gradient starts on the positive x axis and runs clockwise on screen, the same way atan2
        // of the touch offset grows.
        SweepGradient s = new SweepGradient(0, 0, mColors, null);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setShader(s);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(32);

        mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCenterPaint.setColor(mCurrColor);
        mCenterPaint.setStrokeWidth(5);
    }
    
    public ColorPickerView(Context context) {
        super(context);
        initLabelView();
    }
    
    public ColorPickerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initLabelView();
    }
    
    public ColorPickerView(Context context, ColorPickerView$OnColorChangedListener listener, int color) {
        super(context);
        initLabelView();

        mListener = listener;
        // Overrides the default set in initLabelView, so the given color is both committed and
        // previewed.
        mCurrColor = color;
        mCenterPaint.setColor(mCurrColor);
    }
    
    private int floatToByte(float x) {
        int n = Math.round(x);
        return n;
    }
    
    private int pinToByte(int n) {
        if (n < 0) {
            n = 0;
        } else if (n > 255) {
            n = 255;
        }
        return n;
    }
    
    public int rotateColor(int color, float rad) {
        // Converts the radians to degrees for setRotate. It then chains RGB→YUV, a rotation about
        // axis 0 (turning the chroma pair), and YUV→RGB. The RGB rows of the 4×5 matrix (indices
        // 0–2, 5–7, 10–12) are applied by hand, skipping the offset column, and each channel is
        // rounded and clamped to 0..255 while alpha is kept.
        float deg = rad * 180 / 3.1415927f;
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        ColorMatrix cm = new ColorMatrix();
        ColorMatrix tmp = new ColorMatrix();
        cm.setRGB2YUV();
        tmp.setRotate(0, deg);
        cm.postConcat(tmp);
        tmp.setYUV2RGB();
        cm.postConcat(tmp);
        
        final float[] a = cm.getArray();

        int ir = floatToByte(a[0] * r +  a[1] * g  +  a[2] * b);
        int ig = floatToByte(a[5] * r +  a[6] * g  +  a[7] * b);
        int ib = floatToByte(a[10] * r + a[11] * g +  a[12] * b);

        return Color.argb(Color.alpha(color), pinToByte(ir),
                pinToByte(ig), pinToByte(ib));
    }

    private int ave(int s, int d, float p) {
        // Rounded linear blend, for example ave(0, 255, 0.5f) = 0 + round(127.5) = 128.
        return s + java.lang.Math.round(p * (d - s));
    }

    private int interpColor(int colors[], float unit) {
        if (unit <= 0) {
            return colors[0];
        }
        if (unit >= 1) {
            return colors[colors.length - 1];
        }

        // With 7 stops, unit 0.25 gives p = 1.5, so i = 1 and the color lies halfway between
        // colors[1] and colors[2]. Because unit < 1, i is at most 5, keeping i + 1 inside the
        // array.
        float p = unit * (colors.length - 1);
        int i = (int)p;
        p -= i;

        // now p is just the fractional part [0...1) and i is the index
        int c0 = colors[i];
        int c1 = colors[i + 1];
        int a = ave(Color.alpha(c0), Color.alpha(c1), p);
        int r = ave(Color.red(c0), Color.red(c1), p);
        int g = ave(Color.green(c0), Color.green(c1), p);
        int b = ave(Color.blue(c0), Color.blue(c1), p);

        return Color.argb(a, r, g, b);
    }
    
    public int getColor()
    {
        return mCurrColor;
    }
    
    public void setColor(int color)
    {
        // Sets both the committed and the previewed color and redraws. It does not call the
        // listener.
        mCurrColor = color;
        mCenterPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // r = 100 − 16 = 84, so the 32-pixel stroke spans radii 68 to 100 and just fills the view.
        float r = CENTER_X - mPaint.getStrokeWidth() * 0.5f;

        canvas.translate(CENTER_X, CENTER_X);
        canvas.drawOval(new RectF(-r, -r, r, r), mPaint);
        canvas.drawCircle(0, 0, CENTER_RADIUS, mCenterPaint);

        // While a press that began in the center is held, a halo of radius 37 is drawn, opaque
        // with the finger inside and half transparent outside. Style and color are restored
        // afterwards because the same paint draws the disk.
        if (mTrackingCenter) {
            int c = mCenterPaint.getColor();
            mCenterPaint.setStyle(Paint.Style.STROKE);

            if (mHighlightCenter) {
                mCenterPaint.setAlpha(0xFF);
            } else {
                mCenterPaint.setAlpha(0x80);
            }

            canvas.drawCircle(0, 0, CENTER_RADIUS + mCenterPaint.getStrokeWidth(), mCenterPaint);

            mCenterPaint.setStyle(Paint.Style.FILL);
            mCenterPaint.setColor(c);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the specs and always requests 200×200 pixels, matching the fixed drawing
        // coordinates.
        setMeasuredDimension(CENTER_X * 2, CENTER_Y * 2);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float x = event.getX() - CENTER_X;
        float y = event.getY() - CENTER_Y;
        // Offset from the ring center. A point within 32 pixels counts as the center disk.
        boolean inCenter = Math.sqrt(x * x + y * y) <= CENTER_RADIUS;
        
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTrackingCenter = inCenter;
                // A down outside the center has no break and falls into the MOVE case, so the
                // first touch on the ring already previews a color.
                if (inCenter) {
                    mHighlightCenter = true;
                    invalidate();
                    break;
                }
            case MotionEvent.ACTION_MOVE:
                if (mTrackingCenter) {
                    if (mHighlightCenter != inCenter) {
                        mHighlightCenter = inCenter;
                        invalidate();
                    }
                } else {
                    // atan2 gives −π..π, and dividing by 2π then adding 1 to negatives maps it
                    // onto 0..1. For example, a touch straight below the center gives π/2, which
                    // maps to 0.25.
                    float angle = (float) Math.atan2(y, x);
                    // need to turn angle [-PI ... PI] into unit [0....1]
                    float unit = angle / (2 * PI);
                    if (unit < 0) {
                        unit += 1;
                    }
                    mCenterPaint.setColor(interpColor(mColors, unit));
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a press that started in the center can commit, and only if released inside
                // it. Releasing elsewhere leaves the preview in the disk but keeps mCurrColor
                // unchanged.
                if (mTrackingCenter) {
                    if (inCenter) {
                        mCurrColor = mCenterPaint.getColor();
                        if (mListener != null) {
                            mListener.colorChanged(mCenterPaint.getColor());
                        }
                    }
                    mTrackingCenter = false;    // so we draw w/o halo
                    invalidate();
                }
                break;
        }

        // Every action is consumed, so the view keeps receiving the rest of each gesture.
        return true;
    }

    /**
     * Set the callback that will be invoked when the color is changed.
     * 
     * @param listener Callback that will be executed. Should be a subclass of
     *            {@link ColorPickerView$OnColorChangedListener}.
     */
    public void setColorChangedListener(ColorPickerView$OnColorChangedListener listener) {
        mListener = listener;
    }
}
