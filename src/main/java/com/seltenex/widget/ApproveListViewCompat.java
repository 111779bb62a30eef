/*
 * Extends ListView with a pull-up-to-load-more footer and routes touches to a sideways-sliding row
 * view. On a press, it finds the row's data item, takes that item's SlideView_Approve_Expense, and
 * classifies each event as vertical or horizontal. Vertical drags while the last row is visible
 * stretch the footer's bottom margin. Past 150 pixels, a drag starts a load through
 * XListViewListener, and a Scroller eases the margin back to zero in computeScroll. Horizontal
 * events go to the row's slide view instead. The view registers itself as its own scroll listener
 * and forwards to the caller's listener. setPullLoadEnable must be called before setAdapter for
 * the footer to be added.
 */
package com.seltenex.widget;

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

import com.seltenex.cashadvance.Model_CashApproveMainList;
import com.seltenex.model.ApprovalExpenseListDatas;
import com.seltenex.model.ApproveExpenseTotals;
import com.seltenex.model.ApproveListLeaveBean;
import com.seltenex.model.ApproveTimesheet_Summary_bean;
import com.seltenex.purchaser.Model_PurchaseMainList;
import com.seltenex.slideViewUtil.SlideView_Approve_Expense;
import com.seltenex.travel.ModelTravelMainApprove;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ApproveListViewCompat extends ListView implements AbsListView.OnScrollListener
{
    /**
     * A caller's listener of this subtype also gets onFooterScrolled on each animation step of the
     * footer.
     */
    public interface FooterScrollListener extends AbsListView.OnScrollListener
    {
        void onFooterScrolled(View footer);
    }

    /**
     * Once footerScrollMode is HIDDEN, computeScroll copies the Scroller's Y into the footer's
     * bottom margin; under NONE it leaves the footer alone.
     */
    private static final int FOOTER_SCROLL_NONE = 0;
    private static final int FOOTER_SCROLL_HIDDEN = 1;

    private Scroller scroller;
    private XListViewListener refreshListener;
    private AbsListView.OnScrollListener scrollListener;

    private XListViewFooter footerView;
    private RelativeLayout refreshHeader;
    private TextView refreshTimeView;

    /**
     * Total item count from the last onScroll, footer included, so itemCount - 1 is the index of
     * the last row.
     */
    private int itemCount;
    private boolean pullLoadEnabled;
    private boolean pullRefreshEnabled = true;
    private boolean pullUpEnabled = false;
    private boolean loadingMore;
    private boolean footerAdded = false;

    private int footerScrollMode;
    
    private boolean isSlidingV = false;
    private boolean isSlidingH = false;
    
    /**
     * Slide view of the row last pressed. It keeps its old value when a press lands outside any
     * row or on an item of an unlisted type.
     */
    private SlideView_Approve_Expense focusedSlideView;
    
    /**
     * Position of the last press; the UP branch skips the direction check while either coordinate
     * is 0.
     */
    int downX = 0;
    int downY = 0;
    
    int currentX = 0;
    int currentY = 0;
    
    public ApproveListViewCompat(Context context) {
        super(context);
        initView(context);
    }

    public ApproveListViewCompat(Context context, AttributeSet attrs) {
        super(context,attrs);
        initView(context);
    }

    public ApproveListViewCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        initView(context);
    }

    private void notifyScrollListener()
    {
        if (scrollListener instanceof FooterScrollListener)
        {
            ((FooterScrollListener)scrollListener).onFooterScrolled(this);
        }
    }

    /**
     * Animates the margin from its current value back to 0 over 400 ms. For example, a margin of
     * 200 gives startScroll(0, 200, 0, -200, 400), and computeScroll then shrinks the margin frame
     * by frame.
     */
    private void scrollFooterBack()
    {
        int bottomMargin = footerView.getBottomMargin();
        if (bottomMargin > 0)
        {
            footerScrollMode = FOOTER_SCROLL_HIDDEN;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
            invalidate();
        }
    }

    private void initView(Context context)
    {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // Registers through super because the override below only stores the listener. This view
        // stays the registered one and forwards calls to scrollListener.
        super.setOnScrollListener(this);
        footerView = new XListViewFooter(context);
    }

    /**
     * loadingMore blocks further triggers from drags. In the code here, only
     * setPullLoadEnable(true) sets it back to false.
     */
    private void startLoadMore()
    {
        loadingMore = true;
        footerView.setState(2);
        if (refreshListener != null)
        {
            refreshListener.onLoadMore();
        }
    }

    /**
     * Adds the delta to the footer's margin. While loading is enabled and idle, a margin over 150
     * sets footer state 1 and anything else sets state 0; for example, 140 plus 18 gives 158 and
     * state 1. setSelection keeps the last row in view while the footer grows.
     */
    private void updateFooterOffset(float deltaY)
    {
        int bottomMargin = footerView.getBottomMargin() + (int)deltaY;
        if (pullLoadEnabled && !loadingMore)
        {
            if (bottomMargin > 150)
            {
                footerView.setState(1);
            } else {
                footerView.setState(0);
            }
        }
        footerView.setBottomMargin(bottomMargin);
        setSelection(itemCount - 1);
    }
    
    @Override  
    public void computeScroll()
    {
        // Runs while the Scroller still has frames. postInvalidate asks for the next frame, which
        // calls this method again until the animation ends.
        if (scroller.computeScrollOffset())
        {
            if (footerScrollMode != FOOTER_SCROLL_NONE)
                footerView.setBottomMargin(scroller.getCurrY());
            postInvalidate();
            notifyScrollListener();
        }
        super.computeScroll();
    }

    public boolean getIsLeftOrRight() {return this.isSlidingH;}
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Cached here because the touch handling compares the last visible position against it.
        itemCount = totalItemCount;
        if (scrollListener != null)
        {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (scrollListener != null)
        {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }
    
    /**
     * 记录上次触摸的位置的X坐标
     */
    private int lastTouchX = 0;
    /**
     * 记录上次触摸的位置的Y坐标
     */
    private int lastTouchY = 0;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 触摸的位置X坐标
        int touchX = (int) ev.getX();
        // 触摸的位置Y坐标
        int touchY = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // INVALID_POSITION means the press did not land on a row, so no new slide view is
                // chosen.
                int postion = pointToPosition(touchX , touchY);
                Log.e("ApproveListViewCompat","postion="+postion );

                if(postion != AdapterView.INVALID_POSITION) {

                    Log.e("ApproveListViewCompat","FocusedItemView="+focusedSlideView );

                    Object item = getItemAtPosition(postion);

                    // Each supported model type keeps its row's slide view in its own field; the
                    // chain checks the types one by one.
                    if (item instanceof ApproveExpenseTotals) {
                        ApproveExpenseTotals itemDatas = (ApproveExpenseTotals) item;
                        focusedSlideView = itemDatas.slideViewss;
                    }

                    else if (item instanceof ApprovalExpenseListDatas) {
                        ApprovalExpenseListDatas itemDatas = (ApprovalExpenseListDatas) item;
                        focusedSlideView = itemDatas.slideViewss;
                    }
                    else if (item instanceof ApproveTimesheet_Summary_bean) {
                        ApproveTimesheet_Summary_bean itemDatas = (ApproveTimesheet_Summary_bean) item;
                        focusedSlideView = itemDatas.slideView_approve_expense;
                    }
                    else if (item instanceof ApproveListLeaveBean) {
                        ApproveListLeaveBean itemDatas = (ApproveListLeaveBean) item;
                        focusedSlideView = itemDatas.slideView_approve_expense;
                    }
                    else if (item instanceof Model_PurchaseMainList) {
                        Model_PurchaseMainList itemDatas = (Model_PurchaseMainList) item;
                        focusedSlideView = itemDatas.slideView_approve_expense;
                    }
                    else if (item instanceof Model_CashApproveMainList) {
                        Model_CashApproveMainList itemDatas = (Model_CashApproveMainList) item;
                        focusedSlideView = itemDatas.slideView_approve_expense;
                    }
                    else if(item instanceof ModelTravelMainApprove){
                        ModelTravelMainApprove itemDatas=(ModelTravelMainApprove)item;
                        focusedSlideView=itemDatas.slideView_approve_expense;
                    }
                }
                 // The press reaches the focused slide view here, before the direction of the
                 // gesture is known.
                 if(focusedSlideView != null)
                     focusedSlideView.handleTouchEvent(ev);
                // Both the press point and the previous point start at the touch, so the
                // fall-through into MOVE sees a zero delta.
                downX = touchX;
                downY = touchY;
                lastTouchX = touchX;
                lastTouchY = touchY;
                // 继续执行ACTION_MOVE的处理
            case MotionEvent.ACTION_MOVE:
                //如果deltaX < deltaY 这是上下移动
                
                int deltaX = touchX - lastTouchX;
                int deltaY = touchY - lastTouchY;

                // lastTouchX/Y hold the previous event's point. On DOWN, which falls through, the
                // delta is zero. For example, dx 3 and dy -10 counts as vertical.
                if (Math.abs(deltaX) < Math.abs(deltaY))
                {
                    isSlidingV = true;
                    isSlidingH = false;
                    
                    //判断是否在拉底部
                    if (getLastVisiblePosition() == itemCount - 1)
                    {
                        // The footer grows only on an upward move (deltaY below 0) or while it
                        // already shows. Dividing by 1.8 damps the pull; for example, a 18 px
                        // upward move adds 10 px of margin.
                        if (footerView.getBottomMargin() > 0 || deltaY < 0)
                        {
                            updateFooterOffset(-deltaY / 1.8F);
                        }
                    }
                } else {
                    isSlidingH = true;
                    isSlidingV = false;
                }
                // 继续执行ACTION_UP的处理
            case MotionEvent.ACTION_UP:
                // Every MOVE and the DOWN fall-through also pass through here, so the
                // classification from the total move since the press overrides the per-event one
                // above.
                currentX = touchX;
                currentY = touchY;
                
                Log.i("ApproveListViewCompat", "滑动参值 x1=" + downX + "; x2=" + currentX + ">>>>>>>>>>>滑动参值 y1=" + downY + "; y2=" + currentY);
                if (downX != 0 && downY != 0)
                {
                    // Compares the total move since the press. For example, from (100, 300) to
                    // (160, 320), 60 beats 20 and the gesture counts as horizontal. On DOWN both
                    // totals are 0, so a press off the axes ends up vertical.
                    if (Math.abs(downX - currentX) > Math.abs(downY - currentY))
                    {
                        isSlidingV = false;
                        isSlidingH = true;
                        Log.i("ApproveListViewCompat", "------------------>左右滑动");
                    } else {
                        isSlidingH = false;
                        isSlidingV = true;
                        Log.i("ApproveListViewCompat", "------------------>上下滑动");
                    }
                }
                break;
            default:
                break;
        }
        lastTouchX = touchX;
        lastTouchY = touchY;

        // This runs after every event, not only UP. Each vertical event at the bottom can start a
        // load, unless one is already running, and restart the settle animation.
        if (isSlidingV)
        {
            // A vertical event at the bottom may start a load and always starts easing the footer
            // back. The margin never stays out once the finger moves.
            if (getLastVisiblePosition() == itemCount - 1)
            {
                if (pullLoadEnabled && !loadingMore && footerView.getBottomMargin() > 150)
                {
                    startLoadMore();
                }
                scrollFooterBack();
            }
        } else {
            // Horizontal events go to the pressed row's slide view so it can slide sideways.
            if(focusedSlideView != null)
                focusedSlideView.handleTouchEvent(ev);
        }

        // ListView still gets every event, so normal scrolling and item clicks keep working beside
        // the footer and slide handling.
        return super.onTouchEvent(ev);
    }
    
    @Override
    public void setAdapter(ListAdapter adapter) {
        // footerAdded keeps the footer from being added twice when the adapter is replaced.
        if (!footerAdded && pullLoadEnabled)
        {
            footerAdded = true;
            addFooterView(footerView);
        }
        super.setAdapter(adapter);
    }
    
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener)
    {
        // Stores the caller's listener without registering it; onScroll and onScrollStateChanged
        // forward to it.
        scrollListener = listener;
    }

    /**
     * Disabling hides the footer and drops its click handler. Enabling clears loadingMore, resets
     * the footer to state 0 and lets a tap on it start a load.
     */
    public void setPullLoadEnable(boolean enable)
    {
        pullLoadEnabled = enable;
        if (!pullLoadEnabled)
        {
            footerView.hideContent();
            footerView.setOnClickListener(null);
        } else {
            loadingMore = false;
            footerView.showContent();
            footerView.setState(0);
            footerView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    startLoadMore();
                }
            });
        }
    }

    public void setPullRefreshEnable(boolean enable)
    {
        pullRefreshEnabled = enable;
        // Only the flag is stored while refreshHeader is null; the visibility change happens only
        // once a header exists.
        if (refreshHeader == null)
        {
            return;
        }
        if (!pullRefreshEnabled)
        {
            refreshHeader.setVisibility(INVISIBLE);
        } else {
            refreshHeader.setVisibility(VISIBLE);
        }
    }

    @SuppressLint("SimpleDateFormat")
    public void setRefreshTime(String time)
    {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss     ");
        // The time argument is replaced by the current time in the fixed pattern above, so the
        // value passed in is never shown.
        time=sdf.format(new Date(System.currentTimeMillis()));
        if (refreshTimeView != null)
        {
            refreshTimeView.setText(time);
        }
    }

    public void setXListViewListener(XListViewListener l)
    {
        refreshListener = l;
    }

    /**
     * onLoadMore is called from startLoadMore, after either a long enough pull or a tap on the
     * footer.
     */
    public interface XListViewListener
    {
        public void onLoadMore();
    }
}
