/*
 * Candidate1View paints, sizes and routes touches for one of two targets: the candidate controller
 * or an optional toolbar panel. onDraw and onTouchEvent pick the toolbar only when the
 * controller's panel type is 0 and the toolbar flag is on; otherwise they use the controller. The
 * view's size comes from the controller's bounds rect, with setHeight able to override the height.
 * Touches that the toolbar or a type 0 controller leave unhandled go on to the full-screen view's
 * handleTouch. mContext, mPaint and toolbarView are static, so all instances share them and each
 * construction resets them.
 */
package com.tencent.qqpinyin.client;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqpinyin.skin.api.Node2;
import com.tencent.qqpinyin.skin.api.Painter;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.candidate.CandidateController;
import com.tencent.qqpinyin.skin.control.QSPanel;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.skin.geometry.Point2;
import com.tencent.qqpinyin.skin.platform.QSCanvas;

/**
 * 备选视图. 依赖于实际的候选控制器。
 * 也可以显示一个预设的工具栏.
 */
public class Candidate1View extends View{
	private static String TAG = "QQInput::Candidate1View";
	private static Context mContext;
	
	private CandidateController cand;// 候选控制器
	private Painter mIQSCanvas;
	private ServiceLocator mParams;
	
	private QSPanel mCandToolbar;//自定义面板
	/**
	 * Static, so a change made through one instance also switches the toolbar on or off for every
	 * other instance.
	 */
	private static boolean toolbarView = false;// 是否显示自定义工具栏
    /**
     * Zero means the height comes from the controller bounds. A nonzero value from setHeight
     * replaces it at the next measure.
     */
    int mHeight = 0;
	private static Paint mPaint = null;
	private final static int MIN_BUTTON_NUMBER = 0x02;
	
	/**
	 * Uses the static paint created by the constructor, so at least one instance must exist before
	 * this is called.
	 */
	public static float GetItemLength(String strItem)
	{
		float item_lenth = mPaint.measureText(strItem);
		return item_lenth;
	}


	/**
	 * 根据预设的设置面板构建显示视图。
	 */
	public Candidate1View(Context context, ServiceLocator skinP) {
		super(context);
		mParams=skinP;
		mContext = context;
		toolbarView = false; // 默认不显示工具栏
		mIQSCanvas = new QSCanvas();
		mIQSCanvas.attachView(this);
        mPaint = new Paint();
	}
	
	/**
	 * Walks the panel tree recursively and clears the selection on every leaf node; nested panels
	 * are descended into but are not deselected themselves.
	 */
	private void hideChildButton(QSPanel panel) {
		int count = panel.getChildCount();
		
		for(int i = 0; i < count; i++) {
			Node2 child = panel.getChild(i);
			if (child instanceof QSPanel) {
				hideChildButton((QSPanel)child);
			} else {
				child.setSelected(false);
			}
		}
	}

	/**
	 * 获取候选控制器
	 */
	public CandidateController getCand() {
		return cand;
	}
	
	/**
	 * 返回候选视图的边界
	 */
	public FloatRect getCand1ViewRect()
	{
		return cand != null ? cand.getColorState() : null;
	}
	

	/**
	 * 返回工具面板
	 */
	public QSPanel getToolbar() {
		return mCandToolbar;
	}

	/**
	 * 调用实际候选控制器,进行绘制
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Points the existing wrapper at the canvas Android supplies for this frame, and creates a
		// wrapper around it if none exists.
		if (mIQSCanvas != null) {
			if (mIQSCanvas.getCanvas() != canvas) {
				mIQSCanvas.setCanvas(canvas);
			}
		} else {
			mIQSCanvas = new QSCanvas(canvas);
		}
		
		if (mIQSCanvas.getView()!= this) {
			mIQSCanvas.attachView(this);			
		}
		
		// The toolbar is painted only in state 0 with toolbarView on. In every other case the
		// controller paints: attachPainter for states other than 0 and 3, drawChildren for those
		// two.
		if (cand != null && cand.getPanelType()== 0 &&
				toolbarView) {
			// In toolbar mode, nothing is painted while the toolbar is unset or has no bounds.
			if (mCandToolbar != null && mCandToolbar.getColorState() != null) {
				mCandToolbar.attachPainter(mCandToolbar.getColorState(), mIQSCanvas);
			}
		} else {
			if (cand != null && cand.getColorState() != null) {
				if (cand.getPanelType()!= 0 &&
						cand.getPanelType()!= 3) {
					cand.attachPainter(cand.getColorState(), mIQSCanvas);
				} else {
					cand.drawChildren(cand.getColorState(), mIQSCanvas);
				}
			}
	}
	}

	/**
	 * 根据候选边界度量视图
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (cand == null || cand.getColorState() == null)
		{
			// With no controller bounds, zero specs are passed to the framework measure.
			super.onMeasure(0, 0);
		} else {
			float finalWidth;
			float finalHeight;
			// The width reaches the right edge of the bounds, and any fraction is rounded up so
			// the edge is not cut off. For example, x=10 and width=100.4 give 110.4, which becomes
			// 111. The height is truncated instead.
			float initialWidth = cand.getColorState().width + cand.getColorState().x;
			if (initialWidth> (int)initialWidth) {
				finalWidth = (int) (initialWidth + 1);
			} else {
				finalWidth = initialWidth;
			}
			if (mHeight == 0) {
				finalHeight = cand.getColorState().height + cand.getColorState().y;
			} else {
				finalHeight = mHeight;
			}

			setMeasuredDimension((int) finalWidth, (int) finalHeight);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Codes sent on: down 1, move 2, up 3. Any other action leaves the count at 0.
		int evtType = MotionEvent.ACTION_DOWN;
		int dispatchedCnt =0;
        
		if (cand != null && cand.getPanelType()== 0 &&
				toolbarView && mCandToolbar != null) {
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				evtType = 1;
				dispatchedCnt = mCandToolbar.dispatchEvent(0, 
	        		evtType, 
	        		0, new Point2((int)event.getX(),(int)event.getY()));
				break;
			case MotionEvent.ACTION_UP:
				evtType = 3;
				dispatchedCnt = mCandToolbar.dispatchEvent(0, 
				        		evtType, 
				        		0, new Point2((int)event.getX(),(int)event.getY()));
		        break;
			case MotionEvent.ACTION_MOVE:
				evtType = 2;
				dispatchedCnt = mCandToolbar.dispatchEvent(0, 
	        		evtType, 
	        		0, new Point2((int)event.getX(),(int)event.getY()));
		        break;			
			}
			/* 候选工具栏未处理的触屏事件交给全屏视图处理 */
			if (dispatchedCnt==0) {
			   mParams.getInputView().getFullScreenView().handleTouch(event);
			}
		} else {
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				evtType = 1;
				if (cand!= null) {
					dispatchedCnt = cand.dispatchEvent(0, 
			        		evtType, 
			        		0, new Point2((int)event.getX(),(int)event.getY()));
				}
				break;
			case MotionEvent.ACTION_UP:
				evtType = 3;
				if (cand!= null) {
					dispatchedCnt = cand.dispatchEvent(0, 
			        		evtType, 
			        		0, new Point2((int)event.getX(),(int)event.getY()));
				}
		        break;			
			case MotionEvent.ACTION_MOVE:
				evtType = 2;
				if (cand!= null) {
					dispatchedCnt = cand.dispatchEvent(0, 
			        		evtType, 
			        		0, new Point2((int)event.getX(),(int)event.getY()));
				}
		        break;			
			}
			// A count of 500 from the controller makes this return false. For a down event,
			// Android then sends this view no further events of that gesture.
			if ( dispatchedCnt == 500) {
			   return false;
			}
			// In controller mode, only panel type 0 passes unhandled touches on to the full-screen
			// view.
			if (dispatchedCnt==0 && cand != null && cand.getPanelType()== 0) {
				mParams.getInputView().getFullScreenView().handleTouch(event);
			}
		}

		
		return true;			
	}

	/**
	 * 重置备选视图画布
	 */
	public void resetQSCanvas(){
		// Relies on the wrapper that the constructor created.
		mIQSCanvas.begin();
	}
	

	
	/**
	 * 设置实际备选
	 */
	public void setCand(CandidateController cond)
	{
		// Null is ignored and the previous controller is kept. A new controller triggers a
		// remeasure because the size derives from its bounds.
		if(cond != null){
			this.cand=cond;						
			this.requestLayout();
            this.invalidate();
		}
	}

    /**
     * Does not request a layout, so the new height applies only at the next measure pass.
     */
    public void setHeight(int height)
    {
        mHeight = height;
    }

	/**
	 * 设置工具栏的内容。
	 */
	public void setToolbar(QSPanel qsp) {
		try {
			// The toolbar can be replaced only when there is no controller or its panel type is 0;
			// a null panel is ignored.
			if(cand == null || (cand!= null && cand.getPanelType()== 0)) {
				if(qsp!=null)
				   mCandToolbar = qsp;
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}	
	}
   
	/**
	 * 设置是否显示工具栏
	 */
	public void setToolbarVisibility(boolean display) {
		// Same guard as setToolbar. Relayout and redraw happen only when the flag actually
		// changes.
		if((cand == null || (cand!= null && cand.getPanelType()== 0)) && 
				toolbarView != display) {
				toolbarView = display;
				requestLayout();
	            invalidate();
		}
	}


}
