/*
 * A horizontal row that holds a content area and two button holders, and can be dragged to one
 * side to show up to deleteWidth pixels of the buttons. The row has no touch handler of its own,
 * so a caller feeds events into handleTouch. During a drag, handleTouch moves the row with
 * scrollTo. On release, it snaps the row open or shut through a Scroller that computeScroll
 * advances on each frame. The outcome goes to the OnSlideListener and to getScrollStatus, so read
 * them after an ACTION_UP.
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
import android.widget.Scroller;
import android.widget.TextView;

import com.seltenex.R;

@SuppressLint("NewApi")
public class SlideView_timesheeta1 extends LinearLayout {

    private Context context;
    private OnSlideListener slideListener;//滑动监听
    private LinearLayout holderLeft, holderRight;//滑动的左右添加的布局
    private LinearLayout contentLayout;//内容布局
    private Scroller scroller;//回弹滚动
    LinearLayout.LayoutParams contentParams;
    /**
     * Largest scroll offset in pixels. initView replaces this 120 with 120dp converted to pixels
     * before any touch is handled.
     */
    private int deleteWidth = 120;
    /**
     * Position of the previous event, updated at the end of every handleTouch call, so each move
     * measures only the step since the last event.
     */
    private int lastX = 0;
    private int lastY = 0;

    /**
     * Decided only on ACTION_UP from the whole gesture. It is reset to 0 on each ACTION_DOWN and
     * whenever a drag reaches fully closed.
     */
    private int scrollStatus = 0;// 0 关闭 1向右滑动 -1向左滑动
    int screenWidth;
    int downX = 0, downY = 0, moveX = 0, moveY = 0;

    public interface OnSlideListener {
        /**
         * @param view 当前滑动的view
         * @param isOpen 1 开始滑动或滑回原位 2 展开 0 关闭
         */
        void onSlide(View view, int isOpen);
    }

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public SlideView_timesheeta1(Context context) {
        super(context);
        this.context = context;
        initView();
        Log.e("SlideView_timesheeta1", "SlideView_timesheeta1-----1111");
        // The context must be an Activity; any other Context fails this cast with a
        // ClassCastException.
        Display display1 = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics dm2 = new DisplayMetrics();
        display1.getMetrics(dm2);
        screenWidth = dm2.widthPixels;//屏幕宽度
        // Content children get the full screen width, not the width of this row.
        contentParams = new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.MATCH_PARENT);

    }

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param attrs   属性集
     */
    public SlideView_timesheeta1(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        Log.e("SlideView_timesheeta1", "SlideView_timesheeta1-----2222");
        screenWidth = getResources().getDisplayMetrics().widthPixels;//屏幕宽度
        contentParams = new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        scroller = new Scroller(context);
        setOrientation(LinearLayout.HORIZONTAL);
        // Inflates into this layout, so the ids below resolve to children of this row.
        View.inflate(context, R.layout.slide_view_merge_timesheeta1, this);
        holderLeft = (LinearLayout) findViewById(R.id.holder1);
        holderRight = (LinearLayout) findViewById(R.id.holder2);
        TextView delete = (TextView) findViewById(R.id.item1_delete);
        TextView delete2 = (TextView) findViewById(R.id.item2_submit);
        TextView delete3 = (TextView) findViewById(R.id.item2_delete);
        // These labels are made non-clickable, so they do not consume the touches that reach them.
        delete.setClickable(false);
        delete3.setClickable(false);
        delete2.setClickable(false);
        contentLayout = (LinearLayout) findViewById(R.id.view_content);
        deleteWidth = 120;
        // Converts 120dp to pixels, for example 360px at density 3. This value is both the open
        // offset and the drag clamp.
        deleteWidth = (int) (Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, deleteWidth, getResources()
                        .getDisplayMetrics())));// 由dp转为px

    }

    private void smoothScrollTo(int destX, int destY) {
        // 缓慢滚动到指定位置
        int scrollX = getScrollX();
        int delta = destX - scrollX;
        // The duration grows with distance at 3ms per pixel, so closing from 200px takes 600ms.
        // invalidate starts the redraw loop that computeScroll continues.
        scroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
        invalidate();
    }

    /**
     * 触摸事件监听
     */
    public void handleTouch(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stopping a running snap lets the finger take over from the current offset.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                scrollStatus = 0;
                if (slideListener != null) {
                    slideListener.onSlide(SlideView_timesheeta1.this, 1);
                }
                downX = x;
                downY = y;
                break;

            case MotionEvent.ACTION_MOVE: // 滑动操作
                int deltaX = x - lastX;
                int deltaY = y - lastY;
                // A move is skipped unless it is at least twice as horizontal as vertical; dx 10
                // with dy 6 is skipped because 10 < 12. lastX and lastY still advance below.
                if (Math.abs(deltaX) < Math.abs(deltaY) * 2) {  // 忽略以竖向为主的滑动
                    break;
                }
                // A leftward finger step gives a negative deltaX and so a larger offset, showing
                // more of the buttons. The result is clamped to 0..deleteWidth.
                int newScrollX = getScrollX() - deltaX;
                if (deltaX != 0) {
                    if (newScrollX < 0) {
                        newScrollX = 0;
                    } else if (newScrollX > deleteWidth) {
                        newScrollX = deleteWidth;
                    }
                    this.scrollTo(newScrollX, 0);
                    // The listener hears 1 whenever a drag brings the row back to zero.
                    if (newScrollX == 0) {
                        scrollStatus = 0;
                        Log.i("SlideView_timesheeta1", "-ACTION_MOVE---------------->向右滑动");
                        if (slideListener != null) {
                            slideListener.onSlide(SlideView_timesheeta1.this, 1);
                        }

                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                int newScrollX1 = getScrollX();
                int destX;

                // Opens only past three quarters of deleteWidth. With 240px, a release at 200 goes
                // to 240 and a release at 150 goes to 0.
                if (newScrollX1 - deleteWidth * 0.75 > 0) {
                    destX = deleteWidth;
                } else {
                    destX = 0;
                }
                smoothScrollTo(destX, 0);

                moveX = x;
                moveY = y;
                Log.i("SlideView_timesheeta1", "滑动参数 x1=" + downX + "; x2=" + moveX);
                // Direction is the net horizontal travel since DOWN, with an 8px dead zone. A DOWN
                // at coordinate exactly 0 skips this check, and a snap to closed forces 0.
                if (downX != 0 && downY != 0) {//滑动方向
                    if (downX - moveX > 8) {//向左滑动
                        scrollStatus = -1;
                        Log.i("SlideView_timesheeta1", "------------------>向左滑动");

                    }
                    if (moveX - downX > 8) {//向右滑动
                        scrollStatus = 1;
                        Log.i("SlideView_timesheeta1", "------------------>向右滑动");
                    }
                    if (destX == 0) {
                        scrollStatus = 0;
                        Log.i("SlideView_timesheeta1", "------------------>向右滑动");
                    }
                }
                if (slideListener != null) {
                    slideListener.onSlide(SlideView_timesheeta1.this, destX != 0 ? 2 : 0);
                }
                break;
        }

        lastX = x;
        lastY = y;
    }

    @Override
    public void computeScroll() {
        // Runs on each draw while the snap animation is live, and posts another redraw until the
        // Scroller finishes.
        if (scroller.computeScrollOffset()) {
            this.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * 获取滑动状态
     */
    public int getScrollStatus() {
        return scrollStatus;
    }

    /**
     * 设置内容布局
     */
    public void setContentView(View view) {
        // Each call adds one more child to the content area, with the screen-width params.
        view.setLayoutParams(contentParams);
        contentLayout.addView(view);
    }

    public void setContentView1(View view) {
        view.setLayoutParams(contentParams);
        // Shows only the right holder. deleteWidth is recomputed to the same 120dp.
        holderLeft.setVisibility(View.GONE);
        holderRight.setVisibility(View.VISIBLE);
        deleteWidth = 120;
        deleteWidth = (int) (Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, deleteWidth, getResources()
                        .getDisplayMetrics())));// 由dp转为px
        contentLayout.addView(view);
    }

    /**
     * 设置滑动监听
     */
    public void setOnSlideListener(OnSlideListener slideListener) {
        this.slideListener = slideListener;
    }
}
