/*
 * Draws a grid of color cells, highlights the one picked by touch, and reports the picked color to
 * a listener. setColorInfo supplies the row and column counts, the colors and the initial
 * selection. onSizeChanged turns the view size into one Rect per color, and both onDraw and touch
 * hit-testing read those Rects. The touch handler updates the shared selected index and redraws.
 * On release it calls ColorSelectListener with the chosen color value.
 */
package com.tencent.qqpinyin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ColorGridSelectorView extends View {

	private Paint mPaint;
	private int mRow;
	private int mColumn;
	private int[] mColors;
	/**
	 * One Rect per color, in the same index order as mColors, so a list index maps directly to a
	 * color index.
	 */
	private List mGridRectList = new ArrayList();
	/**
	 * Index of the highlighted cell; -1 means nothing is highlighted.
	 */
	private int mCurrColorIndex;
	private int mNormalGridFrameColor;
	private int mSelectedGridFrameColor;
	private ColorSelectListener mColorSelectListener;
	
	/**
	 * onMeasure doubles these, so the view always reports 400 by 400, whatever the parent's
	 * measure specs.
	 */
	private static final int CENTER_X = 200;
	private static final int CENTER_Y = 200;
		
	//回调函数
	public interface ColorSelectListener {
		public void onColorSelected(int color);
	}
	
	public ColorGridSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public ColorGridSelectorView(Context context) {
		super(context);
		init();
	}
	
	/**
	 * 计算每个颜色区块的位置矩阵
	 */
	private void calculateGridRectInfo() {
		mGridRectList.clear();
		
		int left, right, top, bottom;
		
		Rect entireRect = new Rect();
		entireRect.left = 50;
		entireRect.right = getWidth() - 50;
		entireRect.top = 50;
		entireRect.bottom = getHeight() - 50;
		
		// Integer division already floors. For example, a 400-wide view gives a 300-wide area;
		// with 6 columns, 300/6=50, so w=49 and each cell is followed by a 1-pixel gap.
		int w = (int)(Math.floor(entireRect.width() / mColumn)) - 1;
		int h = (int)(Math.floor(entireRect.height() / mRow)) - 1;
		
		int rowIndex, colIndex;
		for (int i = 0; i < mColors.length; i++) {
			// Cells are laid out row by row. For example, index 7 with 6 columns lands at row 1,
			// column 1, so left=50+1*50=100.
			rowIndex = i / mColumn;
			colIndex = i % mColumn;
			left = entireRect.left + colIndex * (w + 1);
			top = entireRect.top + rowIndex * (h + 1);
			Rect gridRect = new Rect(left, top, left + w, top + h);
			mGridRectList.add(gridRect);
		}
	}
	
	/**
	 * 根据点击位置，得到点中网格的序号
	 * @param x 横坐标
	 * @param y 纵坐标
	 * @return 返回点中网格的序号。如果不在网格范围内，返回-1.
	 */
	private int getGridIndex(int x, int y) {
		int index = -1;
		
		for (int i = 0; i < mGridRectList.size(); i++) {
			Rect r = (Rect) mGridRectList.get(i);
			// Rect.contains excludes the right and bottom edges, so the 1-pixel gaps hit no cell;
			// the first match wins.
			if (r.contains(x, y)) {
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		mRow = 0;
		mColumn = 0;
		mCurrColorIndex = -1;
		mNormalGridFrameColor = Color.WHITE;
		mSelectedGridFrameColor = 0xFF786428;
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(0xFFFF0000);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		Rect gridRect;
		for (int i = 0; i < mColors.length; i++) {
			gridRect = (Rect) mGridRectList.get(i);
			
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mColors[i]);
			canvas.drawRect(gridRect, mPaint);
		}
		// Frames are drawn in a second pass so that no later fill paints over an earlier frame.
		for (int i = 0; i < mColors.length; i++) {
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(mNormalGridFrameColor);
			mPaint.setStrokeWidth(2);
			canvas.drawRect((Rect) mGridRectList.get(i), mPaint);
		}
		
		if (mCurrColorIndex != -1) {
			// 颜色指示器，颜色大框
			mPaint.setStyle(Paint.Style.STROKE);
			// The 10-pixel stroke is centered on the cell edge and reaches 5 pixels outward, so
			// the inset(-5, -5) below places the thin frame on the stroke's outer edge.
			mPaint.setColor(mColors[mCurrColorIndex]);
			mPaint.setStrokeWidth(10);
			Rect currColorRect = (Rect) mGridRectList.get(mCurrColorIndex);
			canvas.drawRect(currColorRect, mPaint);
			
			// 颜色指示器，外框
			Rect currFrameRect = new Rect();
			currFrameRect.left = currColorRect.left;
			currFrameRect.right = currColorRect.right;
			currFrameRect.top = currColorRect.top;
			currFrameRect.bottom = currColorRect.bottom;
			currFrameRect.inset(-5, -5);
			mPaint.setStrokeWidth(3);
			mPaint.setColor(mSelectedGridFrameColor);
			canvas.drawRect(currFrameRect, mPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(CENTER_X * 2, CENTER_Y * 2);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Cell Rects depend on the view size, so they are rebuilt whenever the size changes.
		calculateGridRectInfo();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		int index = -1;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			index = getGridIndex((int)x, (int)y);
			if (index != -1) {
				mCurrColorIndex = index;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			index = getGridIndex((int)x, (int)y);
			// Redraws only when the finger enters a different cell, which avoids redundant
			// invalidation while moving inside one cell.
			if (index != -1 && index != mCurrColorIndex) {
				mCurrColorIndex = index;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
            index = getGridIndex((int)x, (int)y);
            if (index != -1) {
            	mCurrColorIndex = index;
            	if (mColorSelectListener != null) {
            		// The listener receives the color value, not its index.
            		mColorSelectListener.onColorSelected(mColors[mCurrColorIndex]);
            	}
            }
            break;
		default:
			break;
		}
		
		// Consuming every event keeps the MOVE and UP events coming to this view after DOWN.
		return true;
	}
	
	/**
	 * 设置颜色宫格控件信息
	 * @param row 行数
	 * @param column 列数
	 * @param colors 从左至右，从上至下颜色数组
	 * @param initIndex 初始选中颜色序号
	 */
	public void setColorInfo(int row, int column, int[] colors, int initIndex) {
		mRow = row;
		mColumn = column;
		mCurrColorIndex = initIndex;
		// Copies the caller's array, so later changes to that array do not affect this view.
		mColors = new int[colors.length];
		for (int i = 0; i < colors.length; i++) {
			mColors[i] = colors[i];
		}
	}
	
	public void setColorSelectListener(ColorSelectListener listener) {
		mColorSelectListener = listener;
	}
}
