/*
 * Shows a symbol skin layout at the layout's own size and forwards single-finger touches to it as
 * events 1, 2 and 3 for down, move and up, with pointer id 0. setLayout must come before touches,
 * which read the layout; drawing and showSymbolPanel skip a missing layout.
 */
package com.tencent.qqpinyin.client;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqpinyin.skin.api.Node2;
import com.tencent.qqpinyin.skin.api.Painter;
import com.tencent.qqpinyin.skin.api.SkinItem;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.skin.geometry.Point2;
import com.tencent.qqpinyin.skin.platform.QSCanvas;

public final class SymbolView extends View implements RectProvider {
	
	private SkinItem layout;
	private FloatRect bounds;
	private Painter drawer;
	private String tag = "QQInput:SymbolView";

	public SymbolView(Context context) {
		super(context);		
		drawer = new QSCanvas();
	}
	
	@Override
	public FloatRect getBounds() {
		return bounds;
	}

	public void setLayout(SkinItem item) {
		if (item != null) {
			layout = item;
			bounds = layout.getColorState();
			invalidate();
		}
	}
	
	public void clear() {
        drawer.begin();
	}

	public void showSymbolPanel()
	{
		if(layout != null)
		{
			// Uses the child named pnl_symbol, or the root node when there is none.
			Node2 symbol = layout.getChild("pnl_symbol");
			if(symbol == null) 
			{
				symbol = layout.getRootNode();
			}
			if(symbol != null)
			{
				symbol.dispatch(-1, 0, 0);
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		drawer.setCanvas(canvas);
		drawer.attachView(this);
		if (layout != null) {
			layout.attachPainter(bounds, drawer);
		}
	}	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (bounds != null) {
			setMeasuredDimension((int)bounds.width, (int)bounds.height);
		} else {
			// Without a layout the view still claims 320 by 160 pixels. With one, only width and
			// height are used, so an offset layout origin is not added to the size.
			setMeasuredDimension(320, 160);
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// getAction is not masked, so a second finger's down and up fall to default.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
					layout.dispatchEvent(0, 1, 0, new Point2((int)event.getX(), (int) event.getY()));
				break;
			case MotionEvent.ACTION_UP:
					layout.dispatchEvent(0, 3, 0, new Point2((int)event.getX(), (int) event.getY()));
				break;
			case MotionEvent.ACTION_MOVE:
			{
					layout.dispatchEvent(0, 2, 0, new Point2((int)event.getX(), (int) event.getY()));
			}
				break;
			default:
				break;
		}
		return true;
	}

}
