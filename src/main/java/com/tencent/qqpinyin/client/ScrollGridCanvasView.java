/*
 * Content view of a ScrollGridView that paints the grid's control and sizes itself to the
 * control's background. It shares the painter stored in grid.canvas, creating it on first draw and
 * pointing it at this view's canvas and view whenever they differ. setBounds gives the area passed
 * to the control when it paints.
 */
package com.tencent.qqpinyin.client;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.tencent.qqpinyin.skin.control.GridPanel;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.skin.platform.QSCanvas;

final class ScrollGridCanvasView extends View {
    final ScrollGridView grid;
    private FloatRect rect = null;

    public ScrollGridCanvasView(ScrollGridView gridView, Context context) {
        super(context);
        grid = gridView;
        rect = new FloatRect();
    }

    final void setBounds(float x, float y, float w, float h) {
        rect.x = x;
        rect.y = y;
        rect.width = w;
        rect.height = h;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (grid.canvas != null) {
            if (grid.canvas.getCanvas() != canvas) {
                grid.canvas.setCanvas(canvas);
            }
        } else {
            grid.canvas = new QSCanvas(canvas);
        }
        if (grid.canvas.getView() != this) {
            grid.canvas.attachView(this);
        }
        // Nothing is painted while the control has no background.
        if (grid.callback != null && grid.callback.getBackground() != null) {
            grid.callback.attachPainter(rect, grid.canvas);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (grid.callback != null && grid.callback.getColorState() != null) {
            float scale = 0f;
            if(grid.callback instanceof GridPanel)
            {
                scale = ((GridPanel)grid.callback).getScale();
            }
            // The width gets 5 scaled pixels extra on the right: background x 0, width 300 and
            // scale 2 give 310. Scale stays 0 for controls other than GridPanel, which adds
            // nothing.
            int width = (int)(grid.callback.getBackground().x + grid.callback.getBackground().width + 5f*scale);
            int height = (int) (grid.callback.getBackground().y + grid.callback.getBackground().height);
            setMeasuredDimension(width, height);
        } else {
            setMeasuredDimension(0, 0);
        }
    }
}
