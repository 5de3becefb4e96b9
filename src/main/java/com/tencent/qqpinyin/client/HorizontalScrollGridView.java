/*
 * HorizontalScrollGridView is a horizontal scroller that hosts one GridCanvasView child and
 * forwards touches to the selected node. Touch coordinates have the scroll offset added, so they
 * are in content space. It sizes itself from the node's bounds and moves the child's bounds to
 * follow the visible window on every scroll. While scrolling it sends edge notifications to the
 * node: 1044 at the left end, 1041 at the right end, and 1045 once on entering the middle. Small
 * moves under a dpi-scaled threshold are swallowed so that taps do not scroll.
 */
package com.tencent.qqpinyin.client;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.tencent.qqpinyin.skin.api.Node2;
import com.tencent.qqpinyin.skin.control.GridPanel;
import com.tencent.qqpinyin.skin.geometry.Point2;

public class HorizontalScrollGridView extends HorizontalScrollView {
	private GridCanvasView gridContent= null;
	/**
	 * Touch and scroll handlers call this directly, so it must be non-null before those events
	 * arrive.
	 */
	Node2 selectedItem= null;
	/**
	 * Pixels moved by scrollNext and scrollPrevious. It stays zero until setSelectedItem runs.
	 */
	private int scrollStep= 0;
	/**
	 * Zero here and in itemWidth means the value is taken from the node bounds at the next
	 * measure.
	 */
	private int itemHeight= 0;
	private int itemWidth= 0;
	/**
	 * Set by any horizontal scroll change, then read and cleared by the next up event.
	 */
	private boolean hasScrolled= false;
	Point2 touchDownPoint= null;
	/**
	 * Keeps 1045 from being sent again while the scroll stays between the two ends.
	 */
	boolean midScroll= false;
	private final int touchSlop;
	
	public HorizontalScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);	
		
		gridContent= new GridCanvasView(this, context);
		gridContent.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		this.addView(gridContent);

		this.setFadingEdgeLength(0);
		this.setPersistentDrawingCache(0);// not using off screen rendering
		this.setWillNotCacheDrawing(true);// always not draw through the cache
		
		// At 160 dpi this is 500, a move of about 22 px. At 320 dpi it is 1000, about 31.6 px.
		touchSlop= 
			(int)(((double)context.getResources().getDisplayMetrics().densityDpi)/ 160.0* 500.0);// squared move threshold
	}

	public final void clearItems() {
		gridContent.clearDrawing();
	}
	
	public final void setItemHeight(int height) {
		itemHeight= height;
	}
	
	public final void setSelectedItem(Node2 item) {
		if (item instanceof GridPanel) {
			// Any other node uses itemWidth as it stands at this call, so setItemWidth should come
			// first for the step to match.
			scrollStep= (int)((GridPanel)item).getStepX();// scrolling step x
		} else {
			scrollStep= itemWidth;// scroll by width of item
		}		
		
		gridContent.owner.selectedItem= item;
	}

	public final void sendDefaultEvent() {
		if (selectedItem!= null) {
			// Does nothing while no node is selected.
			selectedItem.dispatchEvent(0, 1028, 0, Integer.valueOf(0));
		}
	}
	
	public final void setItemWidth(int width) {
		itemWidth= width;
	}

	public final void scrollNext() {
		this.smoothScrollBy(scrollStep, 0);// scroll to the next page
	}
	
	public final void scrollPrevious() {
		this.smoothScrollBy(-scrollStep, 0);// scroll to the previous page
	}
	
	public void fling(int velocityX) {
		// Halves the velocity, so 2000 px/s becomes 1000.
		super.fling(velocityX/ 2);// slow down the fling
	}
			
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (selectedItem!= null&& selectedItem.getColorState()!= null) {
			// Only zero sizes are filled from the bounds. Explicit setter values win, and the
			// first value read is kept.
			if (itemHeight== 0) {
				itemHeight= (int)selectedItem.getColorState().height;
			}
			
			if (itemWidth== 0) {
				itemWidth= (int)selectedItem.getColorState().width;
			}			
			
			// Its own size ignores the incoming specs.
			setMeasuredDimension(itemWidth, itemHeight);
		} else {
			setMeasuredDimension(0, 0);
		}
		
		if (gridContent!= null) {					
			gridContent.forceLayout();// otherwise the child is not measured again
			gridContent.measure(widthMeasureSpec, heightMeasureSpec);
		}
		
		if (selectedItem!= null&& gridContent!= null) {
			// The child bounds start at the current scroll offset so the drawn area tracks the
			// visible window.
			gridContent.setBounds(this.getScrollX(), (int)selectedItem.getBackground().y, itemWidth, itemHeight);
		}
	}
	
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (l!= oldl) {
			// mark the scroll so that the following "up" event is reported as scrolled
			hasScrolled= true;
			
			if (l== 0) {// scrolled to left end
				selectedItem.dispatch(1044, Integer.valueOf(0), Integer.valueOf(0));
				midScroll= false;
			} else if ((l+ this.getWidth())>= this.computeHorizontalScrollRange()) {// scrolled to right end
				selectedItem.dispatch(1041, Integer.valueOf(0), Integer.valueOf(0));
				midScroll= false;
									
			} else if (!midScroll){// scrolling in the middle
				selectedItem.dispatch(1045, Integer.valueOf(0), Integer.valueOf(0));
				midScroll= true;
			}						
			
			if (gridContent!= null) {
					gridContent.setBounds(l, 
						(int)selectedItem.getColorState().y, itemWidth, itemHeight);				
			}
		}
	}
	
    public boolean onTouchEvent(MotionEvent e) {
    	if (e.getAction()== MotionEvent.ACTION_DOWN) {
    		// Content coordinate: scrollX 200 plus touch x 50 gives 250.
    		touchDownPoint= new Point2(this.getScrollX()+ (int)e.getX(), (int)e.getY());
			selectedItem.dispatchEvent(0, 1, 0, touchDownPoint);
			
			hasScrolled= false;
    	} else if (e.getAction()== MotionEvent.ACTION_UP) {
			if (hasScrolled== true) {
				// The third argument is 1 for an up event after a scroll and 0 for a plain tap.
				selectedItem.dispatchEvent(0, 3, 1, new Point2(this.getScrollX()+ (int)e.getX(), (int)e.getY()));
				hasScrolled= false;
			} else {
				selectedItem.dispatchEvent(0, 3, 0, new Point2(this.getScrollX()+ (int)e.getX(), (int)e.getY()));
				hasScrolled= false;
			}			
    	} else if (e.getAction()== MotionEvent.ACTION_MOVE) {
			Point2 temp= new Point2(this.getScrollX()+ (int)e.getX(), (int)e.getY());
			boolean moveEnough= false;
			
			if (touchDownPoint!= null) {			
				// Compares the squared distance with touchSlop. At 160 dpi, dx 15 and dy 10 give
				// 325, which is under 500, so the move is consumed here and never reaches the
				// scroller.
				if (((temp.x- touchDownPoint.x)* (temp.x- touchDownPoint.x)+
					 (temp.y- touchDownPoint.y)* (temp.y- touchDownPoint.y))>= touchSlop) {
					moveEnough= true;
				}
			} else {
				moveEnough= true;
			}

			if (moveEnough) {
    			// A move that passes the threshold becomes the new reference, so the next move is
    			// measured from this point.
    			touchDownPoint= temp;
			} else {
				return true;
			}
    	}    	
    	
    	// Down, up and large moves go on to HorizontalScrollView, which does the scrolling and
    	// flinging.
    	return super.onTouchEvent(e);
    }
    
}
