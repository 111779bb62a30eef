/*
 * Lets a list with a fixed left column scroll its remaining columns sideways in step with a header
 * row. Each touch goes to the ListView first and then to a GestureDetector. The detector's
 * onScroll clamps the move and scrolls the second child of every visible row, and headLayout, by
 * the same amount. headLayout must be set before the first drag, and each row must be a ViewGroup
 * with at least two children. After a horizontal move over 5 pixels, the UP event is consumed so
 * the drag is not also read as a tap.
 */
package com.seltenex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 自定义水平竖直滚动的listview组件
 */

public class HVListView extends ListView {
    private GestureDetector gestureDetector;
    private int scrollOffset = 0;// 视图滚动距离
    public LinearLayout headLayout;
    public View scrolledView;
    private int screenWidth; // 屏幕宽度
    private int downX;
    /**
     * Horizontal distance from the press, updated on each MOVE and read on UP.
     */
    private int moveDistance;

    public HVListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // super runs first so vertical scrolling and row touches keep working. The result comes
        // from the detector, whose onDown returns true.
        super.dispatchTouchEvent(event);
        return gestureDetector.onTouchEvent(event);
    }

    public int getHeadScrollX() {
        return headLayout.getScrollX();
    }

    //获取屏幕宽度
    public int getScreenWidth() {
        // Computed on the first call and cached; 0 means not yet computed. The width of the fixed
        // column, taken from the first row or else from the header, is subtracted. For example, a
        // 1080 px screen and a 300 px column give 780.
        if (screenWidth == 0) {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            if (getChildAt(0) != null)
                screenWidth -=((ViewGroup) getChildAt(0)).getChildAt(0).getMeasuredWidth();
            //item显示屏幕宽度
            else if (headLayout != null)
                screenWidth -= headLayout.getChildAt(0).getMeasuredWidth();
        }
        return screenWidth;
    }


    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {

            synchronized (HVListView.this) {
                // GestureDetector reports distanceX as the previous X minus the current X, so a
                // finger moving left gives a positive value and the content scrolls right.
                int scrollWidth = (int) distanceX; // 滚动距离
                int scrollX = headLayout.getScrollX(); // 已经滚动的距离

                int width = getWidth();
                int newScrollX = scrollX + scrollWidth;
                // 检查边界
                if (newScrollX < 0) {
                    // A drag past the left edge is clamped to 0.
                    scrollWidth = -scrollX;
                }
                // Clamps on the right. For example, with width 1000, a visible width of 780,
                // scrollX 200 and distance 50, the new 250 plus 780 exceeds 1000, so scrollWidth
                // becomes 1000 - 780 - 200 = 20.
                if (newScrollX + getScreenWidth() > width) {
                    scrollWidth = width - getScreenWidth() - scrollX; // 最终滚动值
                }
                // scrollOffset changes by the same amount as the header, so rows and header stay
                // in step.
                scrollOffset += scrollWidth; // 视图滚动距离


                int count = getChildCount();
                for (int i = 0; i < count; i++) {
                    // Every visible row is cast to ViewGroup. scrolledView ends up pointing at the
                    // last row's scrolled part.
                    ViewGroup linlayout = (ViewGroup) getChildAt(i);
                    //执行内滚动条
                    scrolledView = linlayout.getChildAt(1);// item顶层的第二个控件
                    // scrollTo with the shared offset, rather than scrollBy, also brings recycled
                    // rows that scrolled in with a stale position up to date.
                    if (scrolledView.getScrollX() != scrollOffset)
                        scrolledView.scrollTo(scrollOffset, 0);
                }
                // 联动移动ListView表头
                headLayout.scrollBy(scrollWidth, 0);
            }
            requestLayout();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 手指触摸时判断两次手指触漠的距离
        switch (ev.getAction()) {
            // Records where the finger went down. A MOVE then measures how far it has moved
            // sideways from there.
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                moveDistance = (int) Math.abs(ev.getX() - downX);
                break;
            case MotionEvent.ACTION_UP:
                // Intercepting the UP after a move of over 5 px keeps it from the child row, so
                // the drag does not click the row; both values are reset for the next gesture.
                if (moveDistance > 5) {
                    moveDistance = 0;
                    downX = 0;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // The same UP is consumed here without passing it to ListView, so no item click
                // fires after a horizontal drag.
                if (moveDistance > 5) {
                    moveDistance = 0;
                    downX = 0;
                    return true;
                }
        break;
    }
        return super.onTouchEvent(ev);
    }

}
