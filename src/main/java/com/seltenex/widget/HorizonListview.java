/*
 * Plain ListView that builds a GestureDetector whose callbacks all do nothing.
 */
package com.seltenex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

public class HorizonListview extends ListView {

    private GestureDetector gestureDetector;
	
	public HorizonListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector=new GestureDetector(context, gestureListener);
	}
	
	/**
	 * Every callback returns false or does nothing, so the detector handles no gesture, including
	 * the initial press.
	 */
	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        	return false;
        }
        @Override
        public void onLongPress(MotionEvent e) {
        }
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        	return false;
        }
        @Override
        public void onShowPress(MotionEvent e) {
        }
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
        	return false;
        }
    };

}
