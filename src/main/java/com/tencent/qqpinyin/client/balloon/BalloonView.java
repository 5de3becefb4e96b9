/*
 * Android view that paints whatever its BalloonRenderer draws and sizes itself to the renderer's
 * width and height; setRenderer has to run before the first measure or draw.
 */
package com.tencent.qqpinyin.client.balloon;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public final class BalloonView extends View
{
	private BalloonRenderer layer;

	public BalloonView(Context context)
	{
		super(context);
	}

	public void setRenderer(BalloonRenderer renderer)
	{
		layer = renderer;
	}

	protected void onDraw(Canvas canvas)
	{
		layer.draw(canvas);

		postDelayed(null, 10);
		removeCallbacks(null);
	}

	protected void onMeasure(int widthSize, int heightSize)
	{
		setMeasuredDimension(layer.getWidth(), layer.getHeight());
	}
}
