/*
 * Wraps a custom canvas view in a vertical ScrollView and forwards touches and scroll positions to
 * a Node2 callback as numbered events. Sizes come from setContentWidth and setContentHeight or,
 * while those are zero, from the callback's color-state rectangle. Each measure or scroll passes
 * the visible window to the content view through setBounds and copies it into scrollInfo. Touch
 * handling converts screen points to content coordinates by adding the scroll offset and holds
 * back small moves. After a scrolled gesture it may start a background thread that is given the
 * handler.
 */
package com.tencent.qqpinyin.client;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.tencent.qqpinyin.skin.api.Node2;
import com.tencent.qqpinyin.skin.api.Painter;
import com.tencent.qqpinyin.skin.control.GridPanel;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.skin.geometry.Point2;
import com.tencent.qqpinyin.skin.platform.QSCanvas;

public class ScrollGridView extends ScrollView {
	private ScrollGridCanvasView contentView = null;

	// 对应产生事件的对象
	Node2 callback = null;

	private FloatRect scrollInfo = null;

	private int pendingIndex = -1;
	Painter canvas = null;

	// 每单击一次翻页按钮对应的滚动距离；
	private int scrollStep = 0;

	// 标记是否支持加载更多
	private boolean loadMoreEnabled = false;

	// 指示加载更多线程对象引用
	private Thread loadThread = null;

	private final int unitSize = 1;
	private final int maxDistance = 150;

	private int contentHeight = 0;
	private int contentWidth = 0;
	/**
	 * Set by any vertical scroll change and cleared on every touch down and release; it tells the
	 * release event whether the gesture scrolled.
	 */
	private boolean scrolled = false;

	Point2 touchDownPoint = null;

	/**
	 * False after reaching the top or bottom, true once entry into the middle has been reported,
	 * so that report is sent once per entry.
	 */
	boolean atEdge = false;

	Handler handler = new ScrollHandler(this);

	/**
	 * Compared against a squared distance. It is computed from screen density as
	 * densityDpi/160*200, so 320 dpi gives 400 and a move must cover at least 20 pixels.
	 */
	private final int touchSlopSquared;

	public ScrollGridView(Context c, AttributeSet attrs) {
		super(c, attrs);

		canvas = new QSCanvas();
		contentView = new ScrollGridCanvasView(this, c);
		// Full width and wrap-content height let the content view grow taller than the scroll view
		// so that it can scroll.
		contentView.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		this.addView(contentView);

		scrollInfo = new FloatRect();

		this.setFadingEdgeLength(0);// 不显示边缘发黑
		this.setPersistentDrawingCache(PERSISTENT_NO_CACHE);
		this.setWillNotCacheDrawing(true);

		this.touchSlopSquared = (int) (c.getResources().getDisplayMetrics().densityDpi
				/ 160.0 * 200.0);
	}

	private void setScrollInfo(int scrollY, int w, int h) {
		scrollInfo.x = 0;
		scrollInfo.y = scrollY;
		scrollInfo.width = w;
		scrollInfo.height = h;
	}

	public final void clearCanvas() {
		canvas.begin();
	}

	public final void setContentHeight(int height) {
		this.contentHeight = height;
	}

	public final void setDataSource(Node2 panel) {
		// Grid panels page by their row step; other panels page by a whole contentHeight, so
		// setContentHeight must come first for them or the step stays 0.
		if (panel instanceof GridPanel) {
			scrollStep = (int) ((GridPanel) panel).getStepY();
		} else {
			scrollStep = contentHeight;
		}
		contentView.grid.callback = panel;
	}

	public final void enableLoadMore() {
		this.loadMoreEnabled = true;
	}

	public final void setContentWidth(int width) {
		this.contentWidth = width;
	}

	public final void notifyScrollTop() {
		// Sends event 1028 to the callback, and does nothing before a callback is set.
		if (callback != null) {
			callback.dispatchEvent(0, 1028, 0, 0);
		}
	}

	public final void scrollDownByStep() {
		this.smoothScrollBy(0, this.scrollStep);
	}

	public final void scrollUpByStep() {
		this.smoothScrollBy(0, -this.scrollStep);
	}

	public void fling(int velocityY) {
		// Halves the fling velocity, so a fling travels less far than in a plain ScrollView.
		super.fling(velocityY / 2);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Content size is taken from the color state only while the stored value is 0, so once set
		// it stays until setContentWidth or setContentHeight replaces it. With no callback or
		// color state the view measures as 0 by 0.
		if (callback != null && callback.getColorState() != null) {
			if (contentHeight == 0)
				contentHeight = (int) (callback.getColorState().height + callback
						.getColorState().y);
			if (contentWidth == 0)
				contentWidth = (int) (callback.getColorState().width + callback
						.getColorState().x);
			this.setMeasuredDimension(contentWidth, contentHeight);
		} else {
			this.setMeasuredDimension(0, 0);
		}

		if (contentView != null) {
			// forceLayout makes the child measure again with the parent's specs even if they have
			// not changed.
			contentView.forceLayout();
			contentView.measure(widthMeasureSpec, heightMeasureSpec);
		}

		// 更新子容器的位置及绘制范围
		if (callback != null && contentView != null) {
			contentView.setBounds((int) callback.getBackground().x,
					this.getScrollY(), contentWidth, contentHeight);
			setScrollInfo(getScrollY(), contentWidth, contentHeight);
		}
	}

	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Reports position changes to the callback: 1044 on reaching the top, 1041 when the
		// visible bottom reaches the scroll range, and 1045 only on the first change into the
		// middle since the last edge.
		if (t != oldt) {
			scrolled = true;
			if (t == 0) {
				callback.dispatch(1044, 0, 0);
				atEdge = false;
			} else if ((t + this.getHeight()) >= this.computeVerticalScrollRange()) {
				callback.dispatch(1041, 0, 0);
				atEdge = false;
			} else if (!this.atEdge) {
				callback.dispatch(1045, 0, 0);
				atEdge = true;
			}

			if (contentView != null) {
				// Passes the new scroll y as the top of the content view's bounds and mirrors it
				// in scrollInfo.
				contentView.setBounds(callback.getColorState().x, t,
						contentWidth, contentHeight);
				setScrollInfo(t, contentWidth, contentHeight);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();

		boolean useSuperHandler = true;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Content coordinates are y plus scrollY, so a tap at y=50 after scrolling 300 lands
			// at 350.
			touchDownPoint = new Point2((int) ev.getX(), this.getScrollY()
					+ (int) ev.getY());
			callback.dispatchEvent(0, 1, 0, touchDownPoint);
			scrolled = false;
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrolled) {
				// The third argument tells the callback whether the gesture scrolled (1) or was a
				// plain tap (0).
				callback.dispatchEvent(0, 3, 1,
						new Point2((int) ev.getX(), this.getScrollY()
								+ (int) ev.getY()));
			} else {
				callback.dispatchEvent(0, 3, 0,
						new Point2((int) ev.getX(), this.getScrollY()
								+ (int) ev.getY()));
			}

			if (loadMoreEnabled && scrolled) {
				// At most one settle thread runs at a time; a new one starts only if none exists
				// or the last one has finished.
				if (loadThread == null || !loadThread.isAlive()) {
					loadThread = new Thread(new ScrollSettleRunnable(this,
							ScrollGridView.this, handler));
					loadThread.start();
				}
			}
			scrolled = false;
			break;

		case MotionEvent.ACTION_MOVE:
			final int x = (int) ev.getX();
			final int y = (int) ev.getY();
			final Point2 currentPoint = new Point2(x, getScrollY() + y);

			// 移动距离不足时不交给父类处理
			boolean yDiff = false;
			if (touchDownPoint != null) {
				// Squared distance from the last accepted point. With a threshold of 400, a move
				// of 12 by 15 (369) is swallowed, while 16 by 12 (400) goes on to ScrollView. Each
				// accepted move becomes the new reference, so scrolling proceeds in steps of at
				// least the threshold distance.
				yDiff = ((currentPoint.x - touchDownPoint.x)
						* (currentPoint.x - touchDownPoint.x) + (currentPoint.y - touchDownPoint.y)
						* (currentPoint.y - touchDownPoint.y)) >= touchSlopSquared;
			} else {
				// With no reference point, for example a move without a preceding down, the event
				// goes straight to ScrollView.
				yDiff = true;
			}

			if (yDiff) {
				touchDownPoint = currentPoint;
			} else {
				// Returning true without calling super consumes the move, so ScrollView does not
				// scroll.
				useSuperHandler = false;
				break;
			}
			break;

		default:
			break;
		}

		if (useSuperHandler) {
			return super.onTouchEvent(ev);
		}
		return true;
	}

	public boolean pageScroll(int direction) {
		return super.pageScroll(direction);
	}
}
