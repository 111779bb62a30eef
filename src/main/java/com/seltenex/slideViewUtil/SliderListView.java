/*
 * A ListView that adds pull-up loading through an XListViewFooter and passes sideways swipes to
 * the SlideView of the row under the finger. It registers itself as its own scroll listener, keeps
 * the item count from onScroll for its bottom checks, and forwards each scroll callback to the
 * caller's listener. onTouchEvent sorts every event into vertical or horizontal. Vertical drags at
 * the bottom grow the footer, may start loading through XListViewListener.onLoadMore, then shrink
 * the footer back with a Scroller that computeScroll applies. Call setPullLoadEnable(true) before
 * setAdapter, or the footer is never added.
 */
package com.seltenex.slideViewUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.seltenex.model.Leave_holiday_editBean;
import com.seltenex.widget.XListViewFooter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SliderListView extends ListView implements AbsListView.OnScrollListener {

    private XListViewListener xListener;
    /**
     * Listener supplied by callers. The list's own listener slot always holds this view; see
     * initView.
     */
    private OnScrollListener userScrollListener;
    private Scroller scroller;

    private XListViewFooter footer;
    private TextView refreshTimeView;
    private RelativeLayout headerLayout;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean dragging = false;
    private boolean footerAdded = false;
    /**
     * Non-zero once a footer shrink has started, which makes computeScroll drive the footer margin
     * from the Scroller.
     */
    private int footerRecovering;
    /**
     * Item count last reported by onScroll. It is compared with getLastVisiblePosition to tell
     * whether the bottom row is on screen.
     */
    private int totalItemCount;
    private boolean loading;
    /**
     * These flags are set as opposites by each classified event. While neither is true, events go
     * to the row's SlideView.
     */
    private boolean isUpOrDown = false;
    private boolean isLeftOrRight = false;
    /**
     * Row chosen at ACTION_DOWN. It is null when the touch missed every row or the item is not a
     * Leave_holiday_editBean.
     */
    private SlideView activeSlideView;
    private int lastTouchX = 0;
    private int lastTouchY = 0;

    int downX = 0, downY = 0, moveX = 0, moveY = 0;

    public static interface OnSliderScrollListener extends OnScrollListener {

        // 滚动时回调，参数为列表本身
        public void onSliderScroll(View slider);

    }

    public SliderListView(Context context) {
        super(context);
        initView(context);
    }

    public SliderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SliderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 初始化滚动器与尾部视图
     */
    private void initView(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // Registers through super, because this class overrides setOnScrollListener to store the
        // caller's listener instead.
        super.setOnScrollListener(this);

        footer = new XListViewFooter(context);
    }

    /**
     * 通知滑动改变
     */
    private void notifySliderScroll() {
        // Only a listener that implements OnSliderScrollListener gets this extra callback, once
        // per animation step.
        if (userScrollListener instanceof OnSliderScrollListener) {
            ((OnSliderScrollListener) userScrollListener).onSliderScroll(SliderListView.this);
        }
    }

    /**
     * 重置尾部高度
     */
    private void resetFooterHeight() {
        int bottomMargin = footer.getBottomMargin();
        if (bottomMargin > 0) {
            footerRecovering = 1;
            // Animates the bottom margin from its current value down to 0 over 400ms. A margin of
            // 0 or less starts nothing.
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
            invalidate();
        }
    }

    /**
     * 开始加载
     */
    private void startLoadMore() {
        // Set before calling out, so later pulls neither change the footer state nor start another
        // load; setPullLoadEnable(true) clears it.
        loading = true;
        footer.setState(2);
        if (xListener != null) {
            xListener.onLoadMore();
        }
    }

    private void updateFooterHeight(float delta) {
        // The caller has already damped delta, so an 18px upward drag adds 10px here.
        int height = footer.getBottomMargin() + (int) delta;
        if (pullLoadEnabled && !loading) {
            // Above 150px the footer goes to state 1. onTouchEvent uses the same bound to start a
            // load.
            if (height > 150) {
                footer.setState(1);
            } else {
                footer.setState(0);
            }
        }
        footer.setBottomMargin(height);

        // Keeps the list pinned to its last item while the footer changes height.
        setSelection(totalItemCount - 1); // scroll to bottom
    }

    /********************************************* 重写方法 ***************************************************/
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // While the Scroller runs, the footer margin follows its Y value, and each step posts
            // another redraw.
            if (footerRecovering != 0) {
                footer.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
            notifySliderScroll();
        }
        super.computeScroll();
    }

    public boolean getIsLeftOrRight() {
        return isLeftOrRight;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;
        if(userScrollListener != null){
            userScrollListener.onScroll(view,firstVisibleItem,visibleItemCount,totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(userScrollListener != null){
            userScrollListener.onScrollStateChanged(view,scrollState);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int position;
        int curtX=(int) ev.getX();
        int curtY=(int) ev.getY();
        int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //获取手指按下的坐标，判断滑动的是哪个
                position = pointToPosition(curtX, curtY);
                Log.e("SliderListView", "postion=" + position);
                activeSlideView = null;
                if (position != AdapterView.INVALID_POSITION) {
                    Object obj = getItemAtPosition(position);
                    if (obj instanceof Leave_holiday_editBean) {
                        activeSlideView = ((Leave_holiday_editBean) obj).slideView;
                    }
                }
                if(activeSlideView != null) {
                    activeSlideView.handleTouchEvent(ev);
                }
                downX=curtX;
                downY=curtY;
                lastTouchX = curtX;
                lastTouchY = curtY;

                break;
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int dx = curtX - lastTouchX;
            int dy = curtY - lastTouchY;

            // Equal movement counts as horizontal. On DOWN, dx/dy are zero because the last point
            // is reset to the DOWN point.
            if (Math.abs(dx) < Math.abs(dy)) {
                isUpOrDown = true;
                isLeftOrRight = false;
                // the last item is visible?
                if (getLastVisiblePosition() == totalItemCount - 1) {
                    // drag up OR bottom margin > 0, modify bottom margin
                    if (footer.getBottomMargin() > 0 || dy < 0) {
                        // Damps the drag by 1.8: dy of -18 (finger moving up) adds 10px of margin.
                        // A downward drag only changes a footer that has already grown.
                        updateFooterHeight(-dy / 1.8f);
                    }
                }
            }else{
                isLeftOrRight = true;
                isUpOrDown = false;
            }
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_UP) {
            moveX = curtX;
            moveY = curtY;
            Log.i("SliderListView", "滑动参数 x1=" + downX + "; x2=" + moveX+">>>>>>>>>>>"+"滑动参数 y1=" + downY + "; y2=" + moveY);
            if (downX != 0 && downY != 0) {//滑动方向
                // This whole-gesture test from the DOWN point overrides the step test. DOWN
                // (100,200) to (40,215) moves 60 across and 15 down, so it is horizontal. On DOWN
                // itself both distances are 0, so it counts as vertical.
                if (Math.abs(downX -moveX)>Math.abs(downY-moveY)) {//左右滑动
                    isUpOrDown = false;
                    isLeftOrRight = true;
                    Log.i("SliderListView", "------------------>左右滑动");
                }else {//上下滑动
                    isUpOrDown = true;
                    isLeftOrRight = false;
                    Log.i("SliderListView", "------------------>上下滑动");
                }
            }
        }
        lastTouchX = curtX;
        lastTouchY = curtY;

        // Vertical events at the bottom check for a load and start shrinking the footer. This runs
        // on every such event, moves included.
        if (isUpOrDown) {
            // the last item is visible?
            if (getLastVisiblePosition() == totalItemCount - 1) {
                //更新上拉加载提示
                if (pullLoadEnabled && !loading && footer.getBottomMargin() > 150) {
                    startLoadMore();
                }

                resetFooterHeight();
            }
        }else {
            // Any event not classed as vertical, including the UP of a sideways swipe, goes to the
            // row picked at DOWN.
            if (activeSlideView != null) {
                activeSlideView.handleTouchEvent(ev);
            }
        }
        // Every event still reaches the ListView's own handling, whichever branch ran.
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // make sure XListViewFooter is the last footer view, and only add once.
        if (!footerAdded && pullLoadEnabled) {
            footerAdded = true;
            addFooterView(footer);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        userScrollListener = l;
    }

    /**
     * 上拉加载，是否可用，true可用，false不可用
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        // Disabling hides the footer content and removes its click handler. Enabling resets
        // loading and lets a tap on the footer start a load too.
        if (!pullLoadEnabled) {
            footer.hideContent();
            footer.setOnClickListener(null);
        } else {
            loading = false;
            footer.showContent();
            footer.setState(0);
            footer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * 设置下拉刷新，是否可用，true可用，false不可用
     */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        // The flag is stored even when there is no header. With a header, disabled means
        // INVISIBLE, which keeps its space.
        if (headerLayout == null) {
            return;
        }
        if (!pullRefreshEnabled) {
            headerLayout.setVisibility(View.INVISIBLE);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新后时间控件设置
     */
    @SuppressLint("SimpleDateFormat")
    public void setRefreshTime(String time) {
        // The text comes from the current system time in this pattern and is shown only when a
        // time view is set.
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss     ");
        // get a current date times
        Date today = new Date(System.currentTimeMillis());
        String datenow1 = dateFormat1.format(today);
        if (refreshTimeView != null) {
            refreshTimeView.setText(datenow1);
        }
    }

    /**
     * 加载更多监听接口
     */
    public interface XListViewListener {
        /**
         * Called from startLoadMore, either after a footer tap or a pull past 150px.
         * setPullLoadEnable(true) clears the loading flag again.
         */
        public void onLoadMore();
    }

    public void setXListViewListener(XListViewListener l) {
        xListener = l;
    }

}
