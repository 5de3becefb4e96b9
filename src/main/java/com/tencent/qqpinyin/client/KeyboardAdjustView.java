/*
 * Draws a draggable horizontal guide line over a full-screen view so the user can pick a keyboard
 * height, kept as an offset in pixels from the bottom edge. The offset drives both drawing and hit
 * testing: updateRects recomputes the indicator and touch rectangles from it, and onDraw places
 * the line at the view height minus the offset. onTouchEvent starts a drag only when the press
 * lands on those rectangles. It then changes the offset on vertical moves and calls the
 * PanelCallback's onStart while dragging and onStop on release. Callers set the default offset and
 * read the result through getSnappedOffset, which turns values near the default into the default.
 */
package com.tencent.qqpinyin.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqpinyin.pad.R;

public class KeyboardAdjustView extends View {

	/**
	 * True only while a drag that began on the indicator or the touch band is in progress; it also
	 * switches the dashed line to red.
	 */
	private boolean pressed = false;

	private float lastRawX;
	private float downRawX;
	private float lastRawY;
	private float downRawY;

	private PanelCallback listener;

	private RectF indicatorRect;
	private RectF touchRect;

	private int touchSlop;

	/**
	 * Distance in pixels from the bottom edge up to the guide line; larger values move the line
	 * higher.
	 */
	private int offset = 0;
	private int defaultOffset = 0;

	private Paint paint;

	private Bitmap indicatorBitmap;
	private Bitmap downBitmap;
	private Bitmap upBitmap;

	private float screenWidth = 0;

	private float screenHeight = 0;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.d("KeyboardAdjustView", "onMeasure enter");
		// Ignores the measure specs and always asks for the stored screen size, which initView
		// fills from the display metrics and setScreenSize can replace.
		setMeasuredDimension((int) screenWidth, (int) screenHeight);
	}

	private void updateRects() {
		// Example: width 600, height 800, offset 200, a 40x40 indicator and touchSlop 30 put the
		// line at y=600, the indicator at x 280..320 and y 580..620, and the touch band across the
		// full width from y=570 to 630. This must run again whenever offset or the view size
		// changes, which setOffset, the drag handler and onSizeChanged do.
		indicatorRect.left = (getWidth() - indicatorBitmap.getWidth()) / 2;
		indicatorRect.top = getHeight() - offset
				- indicatorBitmap.getHeight() / 2;
		indicatorRect.right = indicatorRect.left + indicatorBitmap.getWidth();
		indicatorRect.bottom = indicatorRect.top + indicatorBitmap.getHeight();
		touchRect.left = 0;
		touchRect.top = getHeight() - offset - touchSlop;
		touchRect.right = getWidth();
		touchRect.bottom = touchRect.top + touchSlop * 2;
	}

	public final void setScreenSize(float width, float height) {
		this.screenWidth = width;
		this.screenHeight = height;
	}

	public KeyboardAdjustView(Context context, AttributeSet atts) {
		super(context, atts);
		initView();
	}

	public KeyboardAdjustView(Context context) {
		super(context);
		initView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.v("KeyboardAdjustView", "KeyboardAdjustView onTouchEvent: enter");
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		float rawX = event.getRawX();
		float rawY = event.getRawY();

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			pressed = false;
			// A press starts a drag if it hits the indicator bitmap or the band within touchSlop
			// of the line; raw screen coordinates are stored so later moves are measured against
			// them.
			if (indicatorRect.contains(x, y) || touchRect.contains(x, y)) {
				pressed = true;
				lastRawX = downRawX = rawX;
				lastRawY = downRawY = rawY;

				if (null != listener) {
				}
				invalidate();
			}
		}
			break;
		case MotionEvent.ACTION_UP: {
			if (pressed) {
				pressed = false;
				if (null != listener) {
					listener.onStop();
				}
				invalidate();
			} else {
				// A release that did not start a drag is reported to the listener as onError.
				if (null != listener) {
					listener.onError();
				}
			}
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			if (pressed) {

				// Only vertical movement since the last applied step counts; horizontal motion is
				// ignored.
				float deltaY = rawY - lastRawY;

				// 只跟随竖直方向的拖动
				if (Math.abs(deltaY) > 5) {
					// Moves of 5 pixels or less are skipped without updating lastRawY, so small
					// moves add up until they pass the threshold. Moving the finger up gives a
					// negative deltaY and raises the offset: rawY going from 400 to 390 adds 10.
					offset += -deltaY;
					updateRects();
					if (null != listener) {
						listener.onStart();
					}
					lastRawX = rawX;
					lastRawY = rawY;
					invalidate();
				}

			}
		}
			break;
		case MotionEvent.ACTION_CANCEL: {
		}
			break;
		}
		return true;
	}

	// 在默认高度附近时吸附到默认高度
	public final int getSnappedOffset() {
		// The window is open on both ends: with a default of 100, offsets 91 to 109 return 100,
		// while 90 and 110 come back unchanged. onDraw uses the same window to choose the
		// default-height label.
		if (this.offset > this.defaultOffset - 10
				&& this.offset < this.defaultOffset + 10) {
			return this.defaultOffset;
		}
		return this.offset;
	}

	public final void setOffset(int offset) {
		// Sets the offset directly and re-derives the hit rectangles; invalidate is not called, so
		// the change shows on the next redraw.
		this.offset = offset;
		updateRects();
	}

	public final void setListener(PanelCallback listener) {
		this.listener = listener;
	}

	public final int getIndicatorHalfHeight() {
		// Half the indicator bitmap height, which is how far the indicator reaches above and below
		// the line.
		return indicatorBitmap.getHeight() / 2;
	}

	private void initView() {

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(2);

		// The bitmaps must be decoded before updateRects, which reads the indicator size. The view
		// has no size yet at this point, so the rectangles stay provisional until onSizeChanged
		// recomputes them.
		indicatorBitmap = BitmapFactory.decodeResource(getContext()
				.getResources(), R.drawable.adjust_indicator);
		upBitmap = BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.adjust_up);
		downBitmap = BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.adjust_down);

		pressed = false;
		indicatorRect = new RectF();
		touchRect = new RectF();

		// Half-height in pixels of the touch band around the line.
		touchSlop = 30;
		offset = 0;

		updateRects();

		listener = null;

		screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
		screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		updateRects();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Paints in layers: a translucent black fill below the line, a solid black line covered by
		// a dashed one (red while dragging, cyan otherwise), the indicator centered on the line,
		// up and down arrow bitmaps on the left, a gray connector between them and a text label.
		int indicatorWidth = indicatorBitmap.getWidth();
		int indicatorHeight = indicatorBitmap.getHeight();

		float indicatorLeft = (getWidth() - indicatorWidth) / 2;
		float indicatorTop = getHeight() - offset - indicatorHeight / 2;

		float bottomY = getHeight() - offset;

		// 0x80000000 is black at about half alpha, so the area below the line is dimmed rather
		// than hidden.
		paint.setColor(0x80000000);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, bottomY, getWidth(), getHeight(), paint);

		paint.setStrokeWidth(1);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(0, bottomY, getWidth(), bottomY, paint);

		Path line1 = new Path();
		line1.moveTo(0, bottomY);
		line1.lineTo(getWidth(), bottomY);
		// Dashes 5 on and 5 off, starting 1 pixel into the pattern; the effect is cleared after
		// drawing the path so the bitmaps and later strokes are drawn without it.
		DashPathEffect dashPathEffect = new DashPathEffect(new float[] { 5, 5,
				5, 5 }, 1);
		paint.setPathEffect(dashPathEffect);
		paint.setStyle(Paint.Style.STROKE);
		if (pressed) {
			paint.setColor(Color.RED);
		} else {
			paint.setColor(0xff00eaff);
		}
		paint.setStrokeWidth(2);
		canvas.drawPath(line1, paint);
		paint.setPathEffect(null);

		canvas.drawBitmap(indicatorBitmap, indicatorLeft, indicatorTop, paint);
		canvas.drawBitmap(upBitmap, 0, bottomY, paint);
		canvas.drawBitmap(downBitmap, 0, getHeight() - downBitmap.getHeight(),
				paint);

		float margin = 1;
		// The connector runs down the middle of the arrow column, from just below the up arrow to
		// one up-arrow height above the bottom.
		float x = upBitmap.getWidth() / 2 + margin;
		float y1 = bottomY + upBitmap.getHeight();
		float y2 = getHeight() - upBitmap.getHeight();

		paint.setStrokeWidth(3);
		paint.setColor(0xb3a7a7a7);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(x, y1, x, y2, paint);

		String rate = new StringBuilder().append(String.valueOf(this.offset))
				.append("px").toString();

		// Same window as getSnappedOffset, so the fixed default-height text appears exactly when
		// the snapped value would be the default.
		if (this.offset > this.defaultOffset - 10
				&& this.offset < this.defaultOffset + 10) {
			rate = "默认高度";
		}

		float px = x + 10;
		// The label sits halfway along the connector, shifted 10 pixels right and 10 down.
		float py = 10 + (y1 + y2) / 2;
		paint.setColor(0xff00eaff);
		paint.setTextSize(20.0F);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawText(rate, px, py, paint);
	}

	public final void setDefaultOffset(int defaultOffset) {
		// Does not redraw; the new default affects snapping, and the label from the next draw on.
		this.defaultOffset = defaultOffset;
	}
}
