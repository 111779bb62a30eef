/*
 * Extends ListView to log the adapter position under each press and to pass every touch event to
 * currentSlideView, when it is set, before the ListView's own handling.
 */
package com.seltenex.slideViewUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ListView;

public class SliderListView_timesheeta1 extends ListView {

	public SliderListView_timesheeta1(Context context) {
		super(context);
	}

	public SliderListView_timesheeta1(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public SliderListView_timesheeta1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 当前高亮绘制视图
	 */
	private SlideView_timesheeta1 currentSlideView;
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
				
		// 按下时打印触摸点所在的位置
	    if(ev.getAction() == MotionEvent.ACTION_DOWN) 
	    {
		    int x = (int) ev.getX();
		    int y = (int) ev.getY();
	        // pointToPosition gives INVALID_POSITION when the press is on no row; the value is
	        // only logged.
	        int position = pointToPosition(x, y);
	        Log.e("SliderListView", "postion="+position);
	    }		
		
		if(currentSlideView != null)
		{
			currentSlideView.handleTouch(ev);
		}
		return super.onTouchEvent(ev);
	}

}
