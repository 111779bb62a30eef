/*
 * Lays out exactly two children, a menu placed just past the left edge and the content at the
 * origin, and switches between them by scrolling the whole group horizontally.
 * onInterceptTouchEvent sees each gesture first and claims it once the finger moves sideways past
 * the touch slop. onTouchEvent then drags the scroll position, and on release it either flings or
 * snaps to one of two screens. scrollToScreen starts a Scroller animation that computeScroll plays
 * frame by frame, and currentScreen only takes the value held in targetScreen after that animation
 * ends. Screen 1 is the content at scrollX 0, and screen 0 is the menu at scrollX equal to minus
 * the menu width.
 */
package com.seltenex.slideViewUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/** 
 * A ViewGroup with exactly two children: a menu laid out off-screen on the left
 * and the content, which can be dragged to reveal the menu.
 */  
public class SlideMenu extends ViewGroup {  
  
	/*按下位置*/
	private float downX;  
    /**
     * onInterceptTouchEvent records the press position here; onTouchEvent then moves downX along
     * with each drag step, so during a drag it holds the last x seen.
     */
    private float downY;  
	
    private boolean locked;  
    /**
     * 0 while idle and 1 once a sideways drag or a running animation has been claimed; any nonzero
     * value makes onInterceptTouchEvent take events away from the children.
     */
    public int touchState = 0;  
    /**
     * Set on each press and cleared at the first move past the slop, so the current child's long
     * press is cancelled at most once per gesture.
     */
    private boolean longPressPending;  
  
    /**
     * 1 means the content is in place at scrollX 0, and 0 means the menu is fully shown;
     * computeScroll only changes it when an animation has finished.
     */
    private int currentScreen = 1;  
    /**
     * -1 while no animation is pending; otherwise it holds the clamped screen passed to
     * scrollToScreen until computeScroll commits it.
     */
    private int targetScreen = -1;  
  
    private Scroller scroller;  
  
  
    private VelocityTracker velocityTracker;  
    /**
     * Distance in pixels, scaled for display density, that a finger must travel before a move
     * counts as a drag.
     */
    private int touchSlop;  
  
    public SlideMenu(Context context) {  
        this(context, null);  
    }  
  
    public SlideMenu(Context context, AttributeSet attrs) {  
        this(context, attrs, 0);  
    }  
  
    public SlideMenu(Context context, AttributeSet attrs, int defStyle) {  
  
        super(context, attrs, defStyle);  
  
        scroller = new Scroller(getContext());  
  
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();  
  
    }  
  

    /**
     * Called when an animation completes and when a gesture ends with up or cancel.
     */
    void disableChildrenDrawingCache() {  
        int count = getChildCount();  
        for (int i = 0; i < count; i++) {  
            final View layout = getChildAt(i);  
            layout.setDrawingCacheEnabled(false);  
        }  
    }  
  
    /**
     * Switched on for the length of a drag or animation, and switched off again by computeScroll
     * or by touch up or cancel.
     */
    void enableChildrenDrawingCache() {  
  
        int count = getChildCount();  
  
        for (int i = 0; i < count; i++) {  
  
            final View layout = getChildAt(i);  
  
            layout.setDrawingCacheEnabled(true);  
  
        }  
  
    }  
  
  
  
	/**
	 * The menu's width spec comes from its own layout width resolved against the parent spec, so
	 * it can be narrower than the screen; the content gets the parent's full spec. Both children
	 * must already exist, and onLayout enforces that there are exactly two.
	 */
	public void measureTwoChildren(int widthMeasureSpec, int heightMeasureSpec) {
		View view = getChildAt(0);
		int width=getChildMeasureSpec(widthMeasureSpec, 0, view.getLayoutParams().width);
		view.measure(width , heightMeasureSpec);
		getChildAt(1).measure(widthMeasureSpec , heightMeasureSpec);
	}
  

  

    @Override  
    public void computeScroll() {  
  
        // While the animation runs, each frame calls scrollTo, which posts another invalidate, so
        // drawing calls computeScroll again until the Scroller reports it is finished.
        if (scroller.computeScrollOffset()) {  
  
            scrollTo(scroller.getCurrX(), scroller.getCurrY());  
  
        } else if (targetScreen != -1) {  
  
            // Runs on the first pass after the animation ends; the clamp keeps the index between 0
            // and the last child.
            currentScreen = Math.max(0, Math.min(targetScreen, getChildCount() - 1));  
  
            targetScreen = -1;  
  
            disableChildrenDrawingCache();  
  
        }  
  
    }  
  
    protected void snapToDestination() {  
  
        // At scrollX 0 the content is already in place, so no animation starts and currentScreen
        // stays as it is.
        if (getScrollX() == 0) return;  
  
        int width = getChildAt(0).getWidth();  
  
        // Rounds to the nearer screen at half the menu width. With a menu 300 wide, scrollX -200
        // gives (-200+300+150)/300 = 0, the menu; scrollX -100 gives 350/300 = 1, the content.
        final int whichScreen = (getScrollX() + width + (width / 2)) / width;  
        scrollToScreen(whichScreen);  
  
  
    }  
  
  
  
    @Override  
    protected void dispatchDraw(Canvas canvas) {  
        int scrollx = getScrollX();  
        super.dispatchDraw(canvas);  
        canvas.translate(scrollx, 0);  
    }  
  
  
    @Override  
    public boolean dispatchUnhandledMove(View focused, int direction) {  
  
        // An arrow-key focus move that finds no target switches screens instead; for example, left
        // from screen 1 opens the menu.
        if (direction == View.FOCUS_LEFT) {  
  
            if (getCurrentScreen() > 0) {  
  
                scrollToScreen(getCurrentScreen() - 1);  
  
                return true;  
  
            }  
  
        } else if (direction == View.FOCUS_RIGHT) {  
  
            if (getCurrentScreen() < getChildCount() - 1) {  
  
                scrollToScreen(getCurrentScreen() + 1);  
  
                return true;  
  
            }  
  
        }  
  
        return super.dispatchUnhandledMove(focused, direction);  
  
    }  
  
  
  
    protected void scrollToScreen(int whichScreen) {  
  
        // Enabled before the animation starts; computeScroll disables it once the target screen is
        // committed.
        enableChildrenDrawingCache();  
  
  
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));  
        boolean changingScreens = whichScreen != currentScreen;  
  
        targetScreen = whichScreen;  
  
        View focusedChild = getFocusedChild();  
  
        // Focus is cleared only when it sits in the child being left, so it does not stay on a
        // view that is scrolling out of sight.
        if (focusedChild != null && changingScreens && focusedChild == getChildAt(currentScreen)) {  
  
            focusedChild.clearFocus();  
  
        }  
  
  
  
  
        // Screen 0 maps to minus the menu width and screen 1 to 0. For example, with a menu 300
        // wide at scrollX -40, moving to screen 0 gives newX -300 and delta -260.
        int newX = (whichScreen-1) * getChildAt(0).getWidth();  
  
        int delta = newX - getScrollX();  
  
  
        // Duration is 2 ms per pixel, so a delta of -260 animates over 520 ms.
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);  
  
        invalidate();  
  
    }  
  
  
  
    public int getCurrentScreen() {  
  
        return currentScreen;  
  
    }  
  

  
  
    /**
     * Focusable children let arrow keys reach dispatchUnhandledMove; clickable children consume
     * presses, so later moves keep passing through onInterceptTouchEvent.
     */
    @Override  
    protected void onFinishInflate() {  
  
        super.onFinishInflate();  
  
        int childCount = getChildCount();  
  
        for (int i = 0; i < childCount; i++) {  
  
            View child = getChildAt(i);  
  
            child.setFocusable(true);  
  
            child.setClickable(true);  
  
        }  
  
    }  
  
  
    @Override  
    public boolean onInterceptTouchEvent(MotionEvent ev) {  
  
        // While locked, every event is claimed here, and onTouchEvent then consumes it without
        // scrolling.
        if (locked) {  
  
            return true;  
  
        }  
  
        final int action = ev.getAction();  
  
        // Once a drag is claimed, further moves go straight to onTouchEvent without checking the
        // slop again.
        if (action == MotionEvent.ACTION_MOVE && touchState != 0) {  
  
            return true;  
  
        }  
  
        final float x = ev.getX();  
  
        final float y = ev.getY();  
  
  
  
        switch (action) {  
  
            case MotionEvent.ACTION_MOVE:  
                // Measured from the press point rather than the previous move, so slow drift adds
                // up until it crosses the slop.
                final int xDiff = (int) Math.abs(x-downX);  
                final int yDiff = (int) Math.abs(y-downY);  
  
                final int touchSlop = this.touchSlop;  
                boolean xMoved = xDiff > touchSlop;  
                boolean yMoved = yDiff > touchSlop;  
  
  
                if (xMoved || yMoved) {  
  
  
                    // Only sideways movement claims the gesture; vertical movement past the slop
                    // just cancels the long press and leaves the events with the children.
                    if (xMoved) {  
  
                        touchState = 1;  
                        enableChildrenDrawingCache();  
                    }  
  
                    if (longPressPending) {  
                        longPressPending = false;  
                        getChildAt(currentScreen).cancelLongPress();  
                    }  
  
                }  
                break;  
  
            case MotionEvent.ACTION_DOWN:  
  
                downX = x;  
                downY=y;  
  
                longPressPending = true;  
                // A press during a running animation claims the gesture at once, so the user can
                // catch the sliding panel mid-way.
                touchState =  scroller.isFinished() ? 0 : 1;  
                break;  
  
            case MotionEvent.ACTION_UP:  
            case MotionEvent.ACTION_CANCEL:  
  
                disableChildrenDrawingCache();  
                touchState = 0;  
                longPressPending = false;  
                break;  
        }  
        // Returning true takes the rest of the gesture away from the children, which then receive
        // ACTION_CANCEL.
        return touchState != 0;  
    }  
  
  
  
    @Override  
    protected void onLayout(boolean changed, int l, int t, int r, int b) {  
        View right;  
        View holder=null;
  
        if(getChildCount() == 2) {  
            holder=getChildAt(0);
  
            right=getChildAt(1);  
  
        }  
        else{  
            throw new IllegalStateException("The childCount of SlidingMenu must be 2");  
        }  
  
      
        //菜单放在屏幕左侧之外，右边缘为0
        holder.layout(-holder.getMeasuredWidth(), 0, 0, holder.getMeasuredHeight());  
  
        //内容左边缘为0
        right.layout(0, 0, right.getMeasuredWidth(), right.getMeasuredHeight());  
  
   
    }  
  
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
		// The default measure sets this group's own size from the specs before the children are
		// measured.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureTwoChildren(widthMeasureSpec, heightMeasureSpec);
	}  
    @Override  
    public boolean onTouchEvent(MotionEvent event) {  
  
        if (locked) {  
  
            return true;  
        }  
  
        // Obtained lazily on the first event, and released on the up event that ends a drag.
        if (velocityTracker == null) {  
  
            velocityTracker = VelocityTracker.obtain();  
  
        }  
        velocityTracker.addMovement(event);  
  
  
        final int action = event.getAction();  
  
        final float x = event.getX();  
  
        switch (action) {  
  
            case MotionEvent.ACTION_DOWN:  
  
                // A press arrives here directly when no child consumed it; stopping the animation
                // lets a new drag start from the current position.
                if (!scroller.isFinished()){  
  
                    scroller.abortAnimation();  
  
                }  
  
                downX = x;  
  
                break;  
  
            case MotionEvent.ACTION_MOVE:  
                if (touchState == 1) {  
                    // Scroll to follow the motion event  
                    final int deltaX = (int) (downX - x);  
  
                    // Moving downX with the finger makes each move scroll only by the step since
                    // the previous event.
                    downX = x;  
  
					// A negative delta means the finger is moving right, toward the menu. A step
					// that would pass minus the menu width is dropped rather than clamped, so the
					// panel can stop a few pixels short.
					if(deltaX<0){
						//拖动面板小于菜单宽度，则执行
						if(getScrollX()+deltaX>=-getChildAt(0).getWidth())
							scrollBy(deltaX, 0);
						return true;
					}
					else if(deltaX>0){
						// This is the room left before the last child's right edge meets this
						// view's right edge; for example, right 480, scrollX -100 and width 480
						// give 100.
						int maxDeltaX=getChildAt(getChildCount()-1).getRight()-getScrollX()-getWidth();
						if(maxDeltaX>0)
							scrollBy(Math.min(maxDeltaX, deltaX), 0);
						return true;
					}
                }  
                break;
            case MotionEvent.ACTION_UP:  
  
                if (touchState == 1) {  
  
                    final VelocityTracker velocityTracker = this.velocityTracker;  
  
                    // Units of 1000 give the velocity in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);  
  
                    int velocityX = (int) velocityTracker.getXVelocity();  
  
                    // A rightward fling faster than 1000 px/s on the content opens the menu, and a
                    // leftward fling faster than that on the menu closes it; a slower release
                    // snaps by position.
                    if (velocityX > 1000 && currentScreen == 1) {  
  
                        scrollToScreen(0);  
  
                    } else if (velocityX < -1000 && currentScreen == 0) {  
  
                        scrollToScreen(1);  
  
                    } else {  
  
                        snapToDestination();  
  
                    }  
  
                    if (this.velocityTracker != null) {  
  
                        this.velocityTracker.recycle();  
  
                        this.velocityTracker = null;  
  
                    }  
  
                }  
  
                // Reset even when no drag was in progress.
                touchState = 0;  
  
                break;  
  
            case MotionEvent.ACTION_CANCEL:  
  
                touchState = 0;  
  
                break;  
  
        }  
  
        // Every event is consumed, so the group keeps receiving the rest of the gesture.
        return true;  
  
    }  
  
  

  
    @Override  
    public void scrollTo(int x, int y) {  
        super.scrollTo(x, y);  
        // Forces a redraw after every scroll change, including the per-frame calls from
        // computeScroll.
        postInvalidate();  
    }  
  
  

}
