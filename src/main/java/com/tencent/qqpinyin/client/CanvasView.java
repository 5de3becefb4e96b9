package com.tencent.qqpinyin.client;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.tencent.qqpinyin.skin.api.Painter;
import com.tencent.qqpinyin.skin.api.Skinnable;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.skin.platform.QSCanvas;

/**
 * Content of the hint (composition) popup: draws one skin element, the composing string.
 */
public final class CanvasView extends View {

	private Skinnable skin;
	private Painter drawer;

	public CanvasView(Context context) {
		super(context);
		drawer = new QSCanvas();
	}

	public void setSkin(Skinnable item) {
		skin = item;
		requestLayout();
		invalidate();
	}

	public void clearDrawing() {
		drawer.begin();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawer.setCanvas(canvas);
		drawer.attachView(this);
		if (skin != null && skin.getColorState() != null) {
			skin.attachPainter(skin.getColorState(), drawer);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		FloatRect bounds = skin != null ? skin.getColorState() : null;
		if (bounds != null) {
			setMeasuredDimension((int) (bounds.x + bounds.width), (int) (bounds.y + bounds.height));
		} else {
			setMeasuredDimension(0, 0);
		}
	}
}
