/*
 * Draws a skin layout into an offscreen ARGB bitmap and forwards multi-touch input to it. Calls to
 * invalidate widen a dirty rectangle, which onDraw uses as the clip and paint area for the layout;
 * onDraw then empties that rectangle and copies the whole bitmap to the screen. setLayout must run
 * before any invalidate or touch, because both read the layout, and it reallocates the bitmap when
 * the layout's size changes. Touches go to the layout as events 1, 2 and 3 for down, move and up.
 */
package com.tencent.qqpinyin.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqpinyin.skin.api.Painter;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.SkinItem;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.skin.geometry.Point2;
import com.tencent.qqpinyin.skin.platform.QSCanvas;

import java.util.HashMap;
import java.util.Map;

public final class KeyboardView extends View implements RectProvider {

	private SkinItem layout;
    private Bitmap buffer;
    private Canvas bitmapCanvas;
    private Painter drawer;
	private FloatRect bounds;
	private ServiceLocator host;
	private Paint paint;
	private Rect dirtyRect;
	private FloatRect tempBounds;
	/**
	 * Holds the down position of each pointer, keyed by shifted id. Moves are measured from this
	 * point, not from the previous move.
	 */
	private Map touchPoints = new HashMap<Integer, Point2>(10);
	private String tag = "QQInput:KeyboardView";
	// squared move distance below which a move is not dispatched
	private final int touchSlop;
	
	@Override
	public FloatRect getBounds() {
		return bounds;
	}
	
	public KeyboardView(Context context, ServiceLocator locator) {
		super(context);
		host = locator;
		drawer = new QSCanvas();
		bitmapCanvas = new Canvas();
		bitmapCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		paint = new Paint();
		dirtyRect = new Rect();
		tempBounds = new FloatRect();
		
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: at 240 dpi this is 1500, so a move must reach about 39 pixels from the down
        // point; at 160 dpi it is 1000, about 32 pixels.
        touchSlop = (int) (metrics.densityDpi / 160.0 * 1000.0);
	}
	
	public void setLayout(SkinItem item) {
		if (item != null) {
			layout = item;
			
			bounds = layout.getColorState();
			dirtyRect.left = (int)bounds.x;
			dirtyRect.top = (int)bounds.y;
			dirtyRect.right = (int)(bounds.x + bounds.width);
			dirtyRect.bottom = (int)(bounds.y + bounds.height);
			if (bounds != null) {
				// The bitmap is replaced only when its size differs from the layout's, and the old
				// one is recycled first so its pixels are released.
				if (buffer == null ||
						buffer.getWidth() != bounds.width ||
                        buffer.getHeight() != bounds.height) {

					if (buffer != null) {
						buffer.recycle();
						buffer = null;
					}
					buffer = Bitmap.createBitmap((int) bounds.width, (int) bounds.height, Bitmap.Config.ARGB_8888);
                    bitmapCanvas.setBitmap(buffer);
				}
			}
			requestLayout();
			invalidate();
		}
	}
	
	public void clear() {
        drawer.begin();
	}
	
	@Override
	public void invalidate() {
		// A full invalidate resets the dirty area to the whole layout, discarding any smaller area
		// gathered before.
		bounds = layout.getColorState();
		dirtyRect.left = (int)bounds.x;
		dirtyRect.top = (int)bounds.y;
		dirtyRect.right = (int)(bounds.x + bounds.width);
		dirtyRect.bottom = (int)(bounds.y + bounds.height);
		super.invalidate();
	}
	
	@Override
	public void invalidate(Rect rect) {
		if (rect != null) {
			// An empty dirty area (zero width and height) is replaced by rect; otherwise the two
			// are united. For example, (0,0,10,10) with (5,5,20,30) gives (0,0,20,30).
			if (dirtyRect.left == dirtyRect.right && dirtyRect.top == dirtyRect.bottom) {
				dirtyRect.left = rect.left;
				dirtyRect.top = rect.top;
				dirtyRect.right = rect.right;
				dirtyRect.bottom = rect.bottom;
			} else {
				dirtyRect.left = dirtyRect.left > rect.left ? rect.left : dirtyRect.left;
				dirtyRect.top = dirtyRect.top > rect.top ? rect.top : dirtyRect.top;
				dirtyRect.right = dirtyRect.right > rect.right ? dirtyRect.right : rect.right;
				dirtyRect.bottom = dirtyRect.bottom > rect.bottom ? dirtyRect.bottom : rect.bottom;
			}
		}	
		super.invalidate(rect);
	}	
	
	@Override
	protected void onDraw(Canvas canvas) {
    	tempBounds.x = dirtyRect.left;
    	tempBounds.y = dirtyRect.top;
    	tempBounds.width = dirtyRect.right - dirtyRect.left;
    	tempBounds.height = dirtyRect.bottom - dirtyRect.top;
    	// REPLACE drops the clip of the previous frame, so only the dirty area of the bitmap is
    	// repainted and the rest keeps its old pixels.
    	bitmapCanvas.clipRect(dirtyRect, Region.Op.REPLACE);
		if (drawer != null) {
			if (drawer.getCanvas() != bitmapCanvas) {
				drawer.setCanvas(bitmapCanvas);
			}
		} else {
			drawer = new QSCanvas(bitmapCanvas);
		}
		if (drawer.getView() != this) {
			drawer.attachView(this);
		}
		if (layout != null) {
			layout.attachPainter(tempBounds, drawer);
		}
		// Emptying the dirty area here lets the next invalidate(Rect) start fresh instead of
		// growing the old area.
		dirtyRect.left = 0;
		dirtyRect.top = 0;
		dirtyRect.right = 0;
		dirtyRect.bottom = 0;
		canvas.drawBitmap(buffer, 0, 0, paint);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (bounds != null) {
			setMeasuredDimension((int)(bounds.width + bounds.x), (int)(bounds.height + bounds.y));
		} else {
			setMeasuredDimension(0, 0);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events with ten or more pointers are ignored but still consumed.
		if(event.getPointerCount() < 10)
		{
			int pointerIndex = event == null? -1 : ((event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)>>8);
			int action = event != null ? (event.getAction() & MotionEvent.ACTION_MASK) : -1;
			// Ids reach the layout as pointer id + 10, so they are always 10 or more.
			int pointId = event.getPointerId(pointerIndex) + 10;
			Point2 point = new Point2((int) event.getX(pointerIndex), (int) event.getY(pointerIndex));
			switch (action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					{
						touchPoints.put(pointId, point);
						layout.dispatchEvent(pointId, 1, 0, point);
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					{
							layout.dispatchEvent(pointId, 3, 0, point);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// A move carries every pointer that is down, not only the one at index 0.
					for (int i = 0; i < event.getPointerCount(); i++) {
						pointId = event.getPointerId(i) + 10;
						point = new Point2((int) event.getX(i), (int) event.getY(i));
						boolean bSendMsg = true;
						Point2 prePoint = (Point2) touchPoints.get(pointId);
						if (prePoint != null) {
							// The squared distance from the down point is compared with touchSlop,
							// so no square root is needed. A pointer with no recorded down always
							// sends.
							bSendMsg = ((point.x - prePoint.x) * (point.x - prePoint.x) + (point.y - prePoint.y) * (point.y - prePoint.y) >= touchSlop);
						}
						if (bSendMsg) {
							layout.dispatchEvent(pointId, 2, 0, point);
						}
					}
					break;
				default:
					break;
			}
		}
		return true;
	}

}
