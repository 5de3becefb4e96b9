package com.tencent.qqpinyin.client;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.tencent.qqpinyin.skin.api.Painter;
import com.tencent.qqpinyin.skin.control.GridPanel;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.skin.platform.QSCanvas;

/**
 * The one child of a HorizontalScrollGridView: draws the owner's selected grid, with the visible
 * part given by setBounds.
 */
final class GridCanvasView extends View {
	final HorizontalScrollGridView owner;
	private final FloatRect rect = new FloatRect();
	private Painter drawer;

	public GridCanvasView(HorizontalScrollGridView gridView, Context context) {
		super(context);
		owner = gridView;
		drawer = new QSCanvas();
	}

	final void setBounds(float x, float y, float w, float h) {
		rect.x = x;
		rect.y = y;
		rect.width = w;
		rect.height = h;
	}

	final void clearDrawing() {
		drawer.begin();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		if (drawer.getCanvas() != canvas) {
			drawer.setCanvas(canvas);
		}
		if (drawer.getView() != this) {
			drawer.attachView(this);
		}
		if (owner.selectedItem != null && owner.selectedItem.getBackground() != null) {
			owner.selectedItem.attachPainter(rect, drawer);
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (owner.selectedItem != null && owner.selectedItem.getColorState() != null) {
			float scale = 0f;
			if (owner.selectedItem instanceof GridPanel) {
				scale = ((GridPanel) owner.selectedItem).getScale();
			}
			int width = (int) (owner.selectedItem.getBackground().x + owner.selectedItem.getBackground().width + 5f * scale);
			int height = (int) (owner.selectedItem.getBackground().y + owner.selectedItem.getBackground().height);
			setMeasuredDimension(width, height);
		} else {
			setMeasuredDimension(0, 0);
		}
	}
}
