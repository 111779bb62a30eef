/*
 * Builds a horizontal row that holds the caller's content plus buttons laid out beyond it on the
 * right; scrolling the row left by up to maxScrollDistance pixels reveals the buttons. The row
 * does not read touches itself. A caller forwards each MotionEvent to handleTouchEvent, which
 * drags the row while the finger moves mostly sideways and, on release or cancel, animates it
 * fully open or closed through smoothScrollToX and computeScroll. An OnSlideListener receives
 * status 1 on a press or when the row is dragged back to closed, and 0 or 2 when it settles.
 */
package com.seltenex.slideViewUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.seltenex.R;

@SuppressLint("NewApi")
public class SlideView extends LinearLayout{
	private OnSlideListener listener;
	
	/** 菜单最大滑动距离 */
	private int maxScrollDistance = 120;
	/** 用于完成滚动操作的实例  */
	private Scroller scroller;
	/** 上一次触摸位置 */
	private int lastX = 0;
	/**
	 * handleTouchEvent sets lastX and lastY at the end of every call, so each move measures only
	 * the step since the previous event.
	 */
	private int lastY = 0;
	/** -1代表向左滑动，1代表向右滑动，0代表收起菜单*/
	private int scrollStatus = 0;
	/**一个可操作面板的组件 */
	private LinearLayout contentContainer;
	private Context context;
	 /**
	  * A press position of zero on either axis is treated as no recorded press when the release is
	  * examined.
	  */
	 int downX = 0;
	 int downY = 0;
	 int upX = 0;
	 int upY = 0;
	 public SlideView(Context context) {
		super(context);
		this.context=context;
		initViews();
		
		 // This constructor needs an Activity context to read the screen width. Setting the
		 // content to the full screen width pushes the buttons just past the right edge.
		 Display display = ((Activity) context).getWindowManager().getDefaultDisplay();  
		 DisplayMetrics outMetrics = new DisplayMetrics();  
		 display.getMetrics(outMetrics); 
		 screenWidth = outMetrics.widthPixels;  
		 contentParams = new LinearLayout.LayoutParams(screenWidth, LayoutParams.FILL_PARENT);  
	}
	/**
	 * This constructor leaves contentParams null, so setContentView keeps each added view's own
	 * layout params.
	 */
	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initViews();
	}
	
	int screenWidth;
	LinearLayout.LayoutParams contentParams;
	
	private void initViews() {
		scroller = new Scroller(context);
		setOrientation(LinearLayout.HORIZONTAL);
		View.inflate(context, R.layout.slide_view_merge, this);
		holder=(RelativeLayout)findViewById(R.id.holder);
		TextView button = (TextView)findViewById(R.id.item_submit);
		TextView button1 = (TextView)findViewById(R.id.item_delete);
		// Making both TextViews non-clickable keeps them from consuming touches themselves.
		button.setClickable(false);
		button1.setClickable(false);
		contentContainer=(LinearLayout)findViewById(R.id.view_content);
		// The 120 dp limit is converted to pixels once; at density 2 it becomes 240 px.
		maxScrollDistance=Math.round(TypedValue.applyDimension(
	            TypedValue.COMPLEX_UNIT_DIP, maxScrollDistance, getResources().getDisplayMetrics()));
	}
	
	private void smoothScrollToX(int destX, int destY) {
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		// Duration is 3 ms per pixel, and destY is not used; closing from 240 px takes 720 ms.
		scroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
		invalidate();
	}
	private RelativeLayout holder;
	/**
	 * 处理滚动事件
	 * @param event
	 */
	public void handleTouchEvent(final MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int scrollX = getScrollX();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished())
				scroller.abortAnimation();
			scrollStatus = 0;
			if (listener != null) {
				listener.onSlide(SlideView.this, 1);
			}
			downX = x;
			downY = y;
			
			break;
			
		case MotionEvent.ACTION_MOVE:
			int deltaX = x - lastX;
			int deltaY = y - lastY;
			// A move counts as sideways only when the x step is at least twice the y step: dx -10
			// with dy 4 qualifies, while dx -6 with dy 4 does not.
			if (Math.abs(deltaX) >= Math.abs(deltaY) * 2) {
				// A leftward finger gives a negative deltaX, which raises scrollX and reveals the
				// buttons; the result is then held between 0 and the limit.
				scrollX -= deltaX;
				if (deltaX != 0) {
					if (scrollX < 0) {//右滑
						scrollX = 0;
					} else if (scrollX > maxScrollDistance) {//左滑
						scrollX = maxScrollDistance;
					}
					scrollTo(scrollX, 0);
					//回到原位
					if (scrollX == 0) {
						scrollStatus = 0;
						Log.i("SlideView", "-ACTION_MOVE---------------->\u5411\u53f3\u6ed1\u52a8");
						if (listener != null) {
							listener.onSlide(SlideView.this, 1);
						}
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			int newScrollX = 0;
			// The row opens only past 75 percent of the limit: with 240 px, a release at scrollX
			// 181 opens and one at 180 closes.
			if (scrollX - maxScrollDistance * FULL_OPEN_THRESHOLD > 0) {
				newScrollX = maxScrollDistance;
			}
			smoothScrollToX(newScrollX, 0);
			upX = x;
			upY = y;
			
			Log.i("SlideView", "\u6ed1\u52a8\u53c2\u503c x1=" + downX + "; x2=" + upX);
			if (downX != 0 && downY != 0) {
				//判断左右滑动
				
				if ((downX-upX) > 8) {
					scrollStatus = -1;
					Log.i("SlideView", "------------------>\u5411\u5de6\u6ed1\u52a8");
					
				} 
				
				if((upX-downX) > 8){
					scrollStatus = 1;
					Log.i("SlideView", "------------------>\u5411\u53f3\u6ed1\u52a8");
					
				}
				
				// scrollStatus stays nonzero only when the row settles open; its sign comes from
				// the press-to-release x difference when that exceeds 8 px.
				if(newScrollX==0){
					scrollStatus = 0;
					Log.i("SlideView", "------------------>\u5411\u53f3\u6ed1\u52a8");
					
				}
			}
			if (listener != null) {
				// The listener gets 0 when the row settles closed and 2 when it settles open.
				listener.onSlide(this, newScrollX == 0 ? 0 : 2);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture settles by the same 75 percent rule, with no direction recorded.
			int settleX = scrollX - maxScrollDistance * FULL_OPEN_THRESHOLD > 0 ? maxScrollDistance : 0;
			smoothScrollToX(settleX, 0);
			if (listener != null) {
				listener.onSlide(this, settleX == 0 ? 0 : 2);
			}
			break;
		}
		lastX = x;
		lastY = y;
	}
	
	
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			// Keeps requesting frames until the Scroller finishes.
			postInvalidate();
		}
	}
	
	public int getScrollStatus() {
		return this.scrollStatus;
	}
	private  static final double FULL_OPEN_THRESHOLD = 0.75;
	public void setButtonText(CharSequence sequence){
		TextView button = (TextView)findViewById(R.id.item_delete);
		button.setText(sequence);
	}
	public void setContentView(View v){
		if (contentParams != null) {
			v.setLayoutParams(contentParams);
		}
		contentContainer.addView(v);
	}
	
	/**
	 * 设置滑动事件监听
	 * @param listener
	 */
	public void setOnSlideListener(OnSlideListener listener){
		this.listener = listener;
	}
	
	/** status: 0 收起菜单，1 开始滑动，2 拉开菜单 */
	public static interface OnSlideListener{
		void onSlide(View view, int status);
	}
}
