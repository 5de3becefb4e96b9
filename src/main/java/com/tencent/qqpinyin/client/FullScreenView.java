package com.tencent.qqpinyin.client;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.qqpinyin.dialog.InputController;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.skin.geometry.Point2;

/*
	全屏面板类，提供面板的悬浮定位、拖动以及双指手势处理
*/

public class FullScreenView extends FrameLayout {
	
    private int pinchDistance = 0;
    private long pinchStartTime = 0;
    /**
     * Static bit set shared by all instances: 0x01 floating, 0x10 gesture active, 0x100
     * multi-touch.
     */
    private static int stateFlags = 0;
    private int dragThreshold = 5;
    private boolean dragging = false;// dragging flag
    private Point2 dragPoint = null;// current point
    private int stationaryCount = 0;
    
    /**
     * Static, yet every constructor resets it to (0,0).
     */
    private static Point2 windowPosition;// current panel position
    private Point2 touchDownPoint;// touch down coordinate
    private Point2 savedWindowPosition;// initial panel position
    
    private Context context;
    private static long lastDownTime = 0;
    private ServiceLocator skinParams;
    
    private static int screenHeight = 0;// current screen height
    private static int screenWidth = 0;// current screen width
    private static int panelHeight = 0;// current panel height
    private static int panelWidth = 0;// current panel width
    
    private int dockState;
	
    public FullScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.context = context;
        
        windowPosition = new Point2(0, 0);// initial panel position
        touchDownPoint = new Point2();// touch down coordinate
        savedWindowPosition = new Point2(0, 0);// saved panel position
    }
    
    public static int getStateFlags() {
    	return stateFlags;
    }

	/*
		@Description
		Move the panel around according to the delta values given
		
		@Param
		dx - delta in x axe
		dy - delta in y axe
		
		@Return
		0
		
		@Note
		Both delta values are based on the coordinate of the touch down event
	*/
    private int moveWindow(int dx, int dy) {
    	// Does nothing unless the gesture flag 0x10 is set.
    	if ((stateFlags & 0x10)!= 0) {
    		/*
    		 * only while a drag gesture is active
    		 */
    	} else {
			return 0;
    	}
    	
    	// Sum of absolute x and y changes between the target and current position. For example,
    	// saved (100,200) with dx 3 and dy -1 gives target (103,201): 3 + 1 = 4, which is below
    	// the threshold of 5, so nothing moves. y is subtracted, so dragging down lowers
    	// windowPosition.y.
    	int movement =
			((savedWindowPosition.x+ dx- windowPosition.x>0)?
				(savedWindowPosition.x+ dx- windowPosition.x):
				-(savedWindowPosition.x+ dx- windowPosition.x))+
			((savedWindowPosition.y- dy- windowPosition.y>0)?
				(savedWindowPosition.y- dy- windowPosition.y):
				-(savedWindowPosition.y- dy- windowPosition.y));

	    if (movement >= dragThreshold) {
    		windowPosition.x = savedWindowPosition.x+ dx;// calculate new x
    		windowPosition.y = savedWindowPosition.y- dy;// calculate new y
    		
    		if (windowPosition.x< 0) windowPosition.x = 0;// fix x if out of range
    		if (windowPosition.x> screenWidth- panelWidth) windowPosition.x = screenWidth- panelWidth;
    		
    		if (windowPosition.y< 0) windowPosition.y = 0;// fix y if out of range
    		if (windowPosition.y> screenHeight- panelHeight) windowPosition.y = screenHeight- panelHeight;
    		
    		RelativeLayout l= (RelativeLayout)findViewById(R.id.fullscreenArea);
    		// Shrinks the 25 px top padding so that padding + panel + y never exceeds the screen.
    		// For example, screen 800, panel 300 and y 490 give 815, so the padding becomes 10.
    		int lowerPadding= 25;// default padding
    		if ((lowerPadding+ panelHeight+ windowPosition.y)> screenHeight) {
    			lowerPadding= screenHeight- panelHeight- windowPosition.y;// recalculate padding
    		}

    		l.setPadding(0, lowerPadding, 0, 0);// set padding on the layout
    		
    		// layout parameters of the floating portion of the window
    		WindowManager.LayoutParams wp= ((InputMethodService)context).getWindow().getWindow().getAttributes();
			
    		wp.width= panelWidth;// new size
    		wp.height= lowerPadding+ panelHeight;
    		// Converts the left edge into an offset from the horizontally centred position. For
    		// example, x 0, screen 1280 and panel 800 give -240.
    		wp.x= windowPosition.x- (screenWidth- panelWidth)/ 2;// reposition in x
    		wp.y= windowPosition.y;// reposition in y
    			
			
    		((InputMethodService)context).getWindow().getWindow().setAttributes(wp);// update layout
    		
    		invalidate();// repaint if position changed
    	}

    	return 0;
    }

    /**
     * Reads pointer index 1, so it is only valid with two or more pointers; callers check
     * getPointerCount() > 1.
     */
    private static int pointerDistance(MotionEvent e) {
    	float dx= e.getX(0)- e.getX(1);
    	float dy= e.getY(0)- e.getY(1);

    	return (int)FloatMath.sqrt(dx* dx+ dy* dy);
    }	
	
	/*
		@Description
		Handle touch events forwarded to the full screen view.
		Without the floating flag (0x01) a long press or a far enough
		upward drag dispatches a message; with it the panel is dragged.
		
		@Param
		event - motion event containing the touch information
		
		@Return
		0
	*/
	public final int handleTouch(MotionEvent event) {
		int y= 0;
		
		// Not floating: down records the start point and sets the gesture flag.
		if ((stateFlags & 0x01)== 0x00) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					stationaryCount= 0;// reset the stationary counting
		    		
			    	touchDownPoint.x= (int)event.getRawX();// record touch down x
			    	touchDownPoint.y= (int)event.getRawY();// record touch down y
			    			    				    		
		    		savedWindowPosition.set(windowPosition);// save the current window position
		    		stateFlags|= 0x10;/* set the gesture flag */
		    		return 0;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_OUTSIDE:
					stateFlags&= ~0x10;/* reset the gesture flag */
					return 0;
				case MotionEvent.ACTION_MOVE:
					if ((0x10 & stateFlags)== 0x10) {
						y= (int)event.getRawY();
						
						// Counts moves while the finger is above the panel's top edge (raw y <=
						// screenHeight - panelHeight). A move below that edge restarts the count.
						if (y<= (screenHeight- panelHeight)) {
							stationaryCount++;// accumulate qualified stationary count
						} else {
							stationaryCount= 0;// reset the count
						}

		    			// More than 10 such moves, or more than 100 px upward from the down point,
		    			// dispatches. This can repeat on later moves while the flag stays set.
		    			if (((touchDownPoint.y- y)> 100)||
								(stationaryCount> 10)) {	
		    				// dragging is true only during the dispatch. updateLayout reads it and
		    				// dragPoint, so a floating layout done inside that call places the
		    				// panel at the finger.
		    				dragging= true;
							dragPoint= new Point2((int)event.getRawX(), (int)event.getRawY());
							skinParams.getEventHandler().dispatch(1046, 67108864, 0);
							dragging= false;
		    			}				
					}
						
		    		return 0;
			}
	    	} else {		    	
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
				    		touchDownPoint.x= (int)event.getRawX();// record touch down x
				    		touchDownPoint.y= (int)event.getRawY();// record touch down y
				    			    				    		
				    		savedWindowPosition.set(windowPosition);// save the current window position
				    		stateFlags|= 0x10;/* set the gesture flag */
				    		return 0;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_OUTSIDE:
						// The final move must run before 0x10 is cleared, because moveWindow
						// ignores calls without it.
						moveWindow(((int)event.getRawX()- touchDownPoint.x),
				    			((int)event.getRawY()- touchDownPoint.y));
					
				    	stateFlags&= ~0x10;

						savedWindowPosition.set(windowPosition);// save the ending position
						InputController controller= (InputController) skinParams.getEventHandler();
						if (controller!= null && controller.getCurrentKeyboard()!= null && controller.getCurrentKeyboard().getType()== 30) {
							skinParams.getInputView().detachSkinItem(controller.getCurrentKeyboard());
						}
										    		
						return 0;
					case MotionEvent.ACTION_MOVE:
						moveWindow(((int)event.getRawX()- touchDownPoint.x),
			    				((int)event.getRawY()- touchDownPoint.y));

						return 0;
			    }
	    	}

			return 0;
		}
    
	/*
	 * @description
	 * Recalculates the panel size and updates the window layout params.
	 * 
	 * @param stateFlag
	 * 0x40000 set: floating layout at the stored panel position
	 * otherwise: fixed layout
	 */  
	public final void updateLayout(int stateFlag) {
		RelativeLayout l= (RelativeLayout)findViewById(R.id.fullscreenArea);

		FloatRect keyboardRect= ((RectProvider)skinParams.getInputView().getTopView()).getBounds();
		FloatRect characterRect= ((Candidate1View)skinParams.getInputView().getBottomView()).getCand1ViewRect();
		

		// Leaves size, position and flags untouched if either bound is missing.
		if ((keyboardRect== null)||
		    (characterRect== null)) return;

		int tempX= (int)keyboardRect.width;
		int tempY= (int)keyboardRect.height;
		// Panel height is keyboard height plus candidate height.
		int tempZ= (int)characterRect.height+ tempY;
	
    		if ((0x40000& stateFlag)==0x40000) {
    			int h= context.getResources().getDisplayMetrics().heightPixels;// current screen height
    			int w= context.getResources().getDisplayMetrics().widthPixels;// current screen width
    			
    			/*
    				keep the panel center at the same relative position
    				when the screen size changes
    			*/
    			double multiplier= 1.0f/ 2.0f;
    			
    			// Rescales the panel centre to the new screen size using the old panel and screen
    			// sizes, which is why those fields are updated only afterwards. For example, old
    			// height 800, new 1280, panel 300, y 250: centre 400 becomes 640, so y is 490.
    			windowPosition.y= (int)(((double)(windowPosition.y+ panelHeight* multiplier)* h/ (double)screenHeight)- (double)panelHeight* multiplier);
    			windowPosition.x= (int)(((double)(windowPosition.x+ panelWidth* multiplier)* w/ (double)screenWidth)- (double)panelWidth* multiplier);
    			
    			screenHeight= h;// update screen height
    			screenWidth= w;// update screen width
    			
    			panelWidth= tempX;// recalculate the size of panel
    			panelHeight= tempZ;// include the candidate height as well
    			
    			if (dragging) {
    				float offsetY= screenHeight- dragPoint.y- panelHeight;
    				savedWindowPosition.y= windowPosition.y= (int)(((Candidate1View)skinParams.getInputView().getBottomView()).getCand1ViewRect().height/ 2.0f+ offsetY);
    				float ratioX= (float)(touchDownPoint.x* 1.0/ screenWidth);
    				savedWindowPosition.x= windowPosition.x= (int)(dragPoint.x- ((RectProvider)skinParams.getInputView().getTopView()).getBounds().width* ratioX);
    				touchDownPoint.x= dragPoint.x;
    				touchDownPoint.y= dragPoint.y;
    			}
    			
   				// Relative position of the panel centre in 0..1. Note that y holds the horizontal
   				// value and x the vertical one.
   				double y= ((double)(windowPosition.x+ panelWidth* multiplier))/((double)w);// relative horizontal position
   				double x= ((double)(windowPosition.y+ panelHeight* multiplier))/((double)h);// relative vertical position
    			
   				if (windowPosition.x<= 0) {
  					windowPosition.x= 0;// fix x if out of range
   					y= 0.0;
   				}
    			
   				if (windowPosition.x>= (screenWidth- panelWidth)) {
    			    y= 1.0;
   					windowPosition.x= screenWidth- panelWidth;
   				}
    			
   				if (windowPosition.y<= 0) {
   					windowPosition.y= 0;// fix y if out of range
   					x= 0.0;
   				}
    			
   				if (windowPosition.y> (screenHeight- panelHeight)) {
   					windowPosition.y= screenHeight- panelHeight;
    			 	x= 1.0;
  				}
    			
   				int targetX= 0;
   				int targetY= 0;
   				double dockRatio;

    			// In dock mode 131072 the two ratios swap roles, and the vertical one is mirrored
    			// as 1 - y.
    			if (skinParams.getInputController().getCursorPosition() == 131072) {
    				dockRatio= 1.0- y;
    				y= x;
    			} else {
    				dockRatio= x;
    			}
				// targetX is 1..4 and targetY is 1..5, so dockState is 1..20, and 0 in the fixed
				// layout. For example, y 0.5 and dockRatio 0.5 give targetX 3 and targetY 3, so
				// dockState is 11.
				targetX= (y>= 1.0)?4:((y<= 0)?1:(int)(y*2.0+2.0));
				targetY= (int)(dockRatio*3.0+2.0);
				targetY= (dockRatio<= 0)?1:targetY;
				targetY= (dockRatio>= 1.0)?5:targetY;
				dockState = ((targetY- 1)* 4+ targetX);
    			
    			l.setMinimumHeight(h);
    			l.setMinimumWidth(w);
     			stateFlags|= 0x01;/* set the floating flag */

				// update layout
				WindowManager.LayoutParams wp= ((InputMethodService)context).getWindow().getWindow().getAttributes();
				   
				wp.width= panelWidth;// set to current width
				// The extra 25 matches the default padding used in moveWindow.
				wp.height= panelHeight+ 25;// set to current height
				wp.x= windowPosition.x- (screenWidth- panelWidth)/ 2;// set to current x
				wp.y= windowPosition.y;// set to current y
			
				((InputMethodService)context).getWindow().getWindow().setAttributes(wp);// update layout
					
				invalidate();// repaint if position changed
			} else {
    			// Fixed layout: the window is sized to the panel at offset (0,0) with no padding.
    			stateFlags&= ~0x01;/* reset the floating flag */

    			panelWidth= tempX;// recalculate the size of panel
    			panelHeight= tempZ;// include the candidate height as well
    			screenHeight= context.getResources().getDisplayMetrics().heightPixels;
    			screenWidth= context.getResources().getDisplayMetrics().widthPixels;

  			l.setMinimumHeight(panelHeight);// set minimum height
    			l.setMinimumWidth(panelWidth);// set minimum width
    			
    			l.setPadding(0, 0, 0, 0);// set padding to zero

    			// update layout
				WindowManager.LayoutParams wp= ((InputMethodService)context).getWindow().getWindow().getAttributes();
   
    			wp.width= panelWidth;// set to current width
    			wp.height= panelHeight;// set to current height
    			wp.x= 0;// set to current x
    			wp.y= 0;// set to current y
    			
				((InputMethodService)context).getWindow().getWindow().setAttributes(wp);// update layout
					
				invalidate();// repaint if position changed
				dockState= 0;
    		}		
	}

	/*
	 * @description
	 * This function is invoked to house the keyboard panel.
	 * 
	 */    
	public final void setKeyboardView(View view) {
		if (view== null)
			return;
		
		try {
			LinearLayout l= (LinearLayout)findViewById(R.id.keyboardpanel);

			l.removeAllViews();// remove currently contained keyboard
			l.addView(view);// add the new keyboard
				
		} catch (Exception e) {

		}
	}

	/*
	 * @description
	 * This function is invoked to house the input candidate panel.
	 * 
	 */	
	public final void setCandidateView(Candidate1View view) {
		if (view== null)
			return;
		
		try {
			LinearLayout l= (LinearLayout)findViewById(R.id.candpanel);

			l.removeAllViews();
			l.addView(view);

		} catch (Exception e) {

		}
	}
    
	/*
	 * @description
	 * Records the skin param for later retrieval.
	 * 
	 */
	public final void setSkinParams(ServiceLocator params) {
		skinParams= params; 
	}
	
	public final void refreshLayout() {
		// Re-runs the layout in whichever mode is currently active.
		if ((FullScreenView.getStateFlags()& 0x01)!= 0x00) {
            updateLayout(0x40000);
        } else {
            updateLayout(0x00000);
        }
	}
	
	public final int getDockState() {
		return dockState;
	}
	
    /*
        Used to dispatch the touch related messages, handling the
        two finger pinch gesture before passing the event on
    */
    public boolean dispatchTouchEvent(MotionEvent e) {
    	boolean result= true;
					
    	if (e.getPointerCount()> 1) {						
			switch (e.getAction()& MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_POINTER_DOWN:
				case MotionEvent.ACTION_DOWN:					
					// Start time and distance are taken only when 0x100 is clear.
					if ((stateFlags& 0x100) == 0x000) {
						stateFlags|= 0x100;// setting multi touch mode flag
						pinchStartTime= System.currentTimeMillis();// time stamp of the start
						pinchDistance= pointerDistance(e);// starting distance between fingers	
					}
					// fall through
				case MotionEvent.ACTION_MOVE:
					// After 100 ms, a change of more than 50 px in finger distance dispatches and
					// consumes the event. The event then never reaches the children and 0x100
					// stays set.
					if ((System.currentTimeMillis()-pinchStartTime)> 100) {
						if (pinchDistance- pointerDistance(e)> 50) {// fingers moved closer
							skinParams.getEventHandler().dispatch(1046, 67108864, 0);
							return result;// consumed event
						} else if ((pointerDistance(e)- pinchDistance)> 50) {// fingers moved apart
							skinParams.getEventHandler().dispatch(1046, 0, 0);

							return result;// consumed event
						}
					}
					// fall through
				case MotionEvent.ACTION_UP:// release the multi touch mode flag
					// Every unconsumed multi-touch event ends up here, so the next pointer-down
					// records a fresh start.
					stateFlags&= ~0x100;					
					break;
			}
				
			result= super.dispatchTouchEvent(e);
    	} else {
    		stateFlags&= ~0x100;// reset the multi touch mode flag
    		result= super.dispatchTouchEvent(e);
    	}

    	return result;
    }

}
