/*
 * Extends ListView so that each row can be swiped sideways through the SlideView_approve held by
 * its data item, while vertical drags at the end of the list pull an XListViewFooter up and can
 * start a load-more. onTouchEvent sorts each event as horizontal or vertical. Horizontal events go
 * to the current row's slide view; vertical ones at the last position grow the footer's bottom
 * margin through updateFooterOffset. On release, a margin above 150 calls triggerLoadMore, and
 * startFooterRebound animates the margin back to zero with a Scroller that computeScroll steps.
 * The host ends each load with stopLoadMore.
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.seltenex.model.ApprovalLeave_edit_GroupBean;
import com.seltenex.model.ApproveLeave_GroupPending_Bean;
import com.seltenex.model.ApproveTimeSheet;
import com.seltenex.model.ApproveTimeSheetDetail;
import com.seltenex.model.ApproveTimeSheetProject;
import com.seltenex.model.ApproveTimesheet_Summary_bean;
import com.seltenex.widget.XListViewFooter;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Registers itself as the ListView's scroll listener in init and keeps any outside listener in
 * scrollListener, so it can read the total item count in onScroll and still pass every callback
 * on.
 */
public class SliderListView_approve extends ListView implements AbsListView.OnScrollListener {

	/**
	 * 拖动移动视图参数：按下
	 */
	int downX = 0;
	/**
	 * Coordinates of the press; the UP handling compares against them only when both are non-zero,
	 * so a press at x = 0 or y = 0 keeps the per-step direction.
	 */
	int downY = 0;
	/**
	 * 拖动移动视图参数：移动后
	 */
	int moveX = 0;
	/**
	 * Position of the latest MOVE or UP, used to measure total displacement since the press.
	 */
	int moveY = 0;
	
	/**
	 * 上一次触摸事件的坐标
	 */
	private int lastX = 0;
    /**
     * lastX and lastY are rewritten after every event, so deltaX and deltaY in MOVE are per-step
     * distances.
     */
    private int lastY = 0;
	/**
	 * After the first press exactly one of these flags is true; horizontalScroll is also what
	 * getIsLeftOrRight reports.
	 */
	private boolean horizontalScroll = false;
	private boolean verticalScroll = false;
	
	
	//**********************************listView上拉加载更多布局***************************************//
	/** 
     * 滚动状态监听接口 
     */  
    private OnScrollListener scrollListener;  
    /** 
     * 上拉加载更多监听接口 
     */  
    private LoadMoreListener loadMoreListener;  
	
    /** 
     ** 是否下拉 
     **/  
    private boolean pullRefreshEnabled = true;  
    /** 
     * 是否上拉 
     **/  
    private boolean pullLoadEnabled;  
    /** 
     * 头部视图是否固定(默认不固定) 
     **/  
    private boolean headerFixed = false;  
    /** 
     * 是否正在加载更多（是否正在加载更多数据） 
     **/  
    private boolean loading;  
  
    /** 
     * 上拉加载更多的回调接口
     */  
    public interface LoadMoreListener {  
        /** 
         * 加载更多数据的回调 
         */  
        void onLoadMore();  
    }  
    /** 
     * 滚动状态监听 
     **/  
    public interface SlideScrollListener extends OnScrollListener {  
        /**
         * Called from computeScroll on each footer animation frame, and only when the listener
         * given to setOnScrollListener implements this interface.
         */
        void onListScroll(View view);  
    }
    /** 
     * 底部 footerView 
     **/  
    private XListViewFooter footer;  
    /** 
     * 是否已添加底部视图 
     **/  
    private boolean footerAttached = false;  
    /** 
     * 当前ListView的数据总数 
     */  
    private int itemCount;   
    
    /**
     * Drives the footer rebound; the DecelerateInterpolator set in init makes the motion slow
     * toward the end.
     */
    private Scroller scroller; //用来控制滑动  
    /**底部footer回弹Scroller状态码*/  
    private int footerScrollMode = -1; 
    
    //*********************************头部*******************************//
	private TextView lastRefreshTimeView;//头部时间
	
	private RelativeLayout refreshHeader;
    //************************************************************************************//
    public SliderListView_approve(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
    public SliderListView_approve(Context context) {
		super(context);
		init(context);
	}
	public SliderListView_approve(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	private void init(Context context) { 
        scroller = new Scroller(context, new DecelerateInterpolator());  
        // super is called directly because the overridden setOnScrollListener only stores an
        // outside listener and would not register this view.
        super.setOnScrollListener(this);  
        footer = new XListViewFooter(context);  
    }
	 /** 
     * 通知监听器观察滚动事件 
     */  
    private void notifyScrollListener() {  
        if (scrollListener instanceof SlideScrollListener) {  
            ((SlideScrollListener) scrollListener).onListScroll(this);  
        }  
    }
    /** 
     * 回弹XListView
     */ 
    private void startFooterRebound() {  
        /** 
         * 底部footerScrollMode = 1 
         */  
        int bottomMargin = footer.getBottomMargin();  
        // With a margin of zero or less there is nothing to animate; a margin of 200 runs from y =
        // 200 by -200 to 0 over 400 ms.
        if (bottomMargin > 0) {  
            // Once set to 1 the mode stays 1, so computeScroll copies the Scroller's y into the
            // footer margin whenever a rebound runs.
            footerScrollMode = 1;  
            //startScroll:记录(x0,y0)，使得(x,y)滑动到(x1+dx，y1+dy)  
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);  
            // invalidate leads to computeScroll, which keeps posting frames until the Scroller
            // finishes.
            invalidate();  
        }  
    }

	/**
	 * 当前高亮绘制视图
	 */
	private SlideView_approve currentSlideView;
	
	
	
	//***************************************计算滑动参数*******************************************//
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		
	    switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// On a press, the row under the finger decides which slide view receives the gesture;
			// each listed model type holds its own slideView field.
			int position = pointToPosition(x, y);
	         if (position != INVALID_POSITION) {
	        	 Object obj = (Object) getItemAtPosition(position);
	        	 if(obj instanceof ApproveTimeSheet)
	        	 {
	        		 ApproveTimeSheet approveTimeSheet = (ApproveTimeSheet) obj;
	        		 currentSlideView = approveTimeSheet.slideView;	 
	        	 }else if (obj instanceof ApproveTimeSheetProject) {
	        		 
	        		 ApproveTimeSheetProject approveTimeSheetProject = (ApproveTimeSheetProject) obj;
	        		 currentSlideView = approveTimeSheetProject.slideView;
				
	        	 }else if (obj instanceof ApproveTimeSheetDetail) {
	        		 
	        		 ApproveTimeSheetDetail approveTimeSheetDetail = (ApproveTimeSheetDetail) obj;
	        		 currentSlideView = approveTimeSheetDetail.slideView;
				 
			 }else if (obj instanceof ApproveLeave_GroupPending_Bean) {
	        		 ApproveLeave_GroupPending_Bean item = (ApproveLeave_GroupPending_Bean) obj;
	        		 currentSlideView = item.slideView;
			 }else if (obj instanceof ApprovalLeave_edit_GroupBean) {
				 ApprovalLeave_edit_GroupBean item = (ApprovalLeave_edit_GroupBean) obj;
					 currentSlideView = item.slideView;
			 	}else if (obj instanceof ApproveTimesheet_Summary_bean) {
			 		// For this type, and when no row is under the point, currentSlideView keeps
			 		// the value from the earlier press.
			 		ApproveTimesheet_Summary_bean item = (ApproveTimesheet_Summary_bean) obj;
			 }
	        	 
	        	 Log.i("SliderListView_approve", "FocusedItemView="+currentSlideView);
	         }
	         
			 if(currentSlideView != null)
			 {
				 // The press reaches the slide view here. After the fall-through the flags read
				 // vertical unless x or y is 0, so the else branch below does not pass it on
				 // again.
				 currentSlideView.handleTouchEvent(ev);
			 }
             // No break follows: a press falls through MOVE and UP, and since lastX and lastY now
             // equal x and y, both deltas there are 0.
             this.downX = x;
             this.downY = y;
             lastX = x;
             lastY = y;
             // 继续执行 ACTION_MOVE 的处理
	    case MotionEvent.ACTION_MOVE:
	    	// Per-step direction: the larger of the step's |dx| and |dy| wins, with ties counted
	    	// as horizontal.
	    	int deltaX = x - lastX;  
	    	int deltaY = y - lastY;  
	    	if (Math.abs(deltaX) < Math.abs(deltaY)) {  
	    		verticalScroll = true;
	    		horizontalScroll = false;
	    		// 到达底部时上拉 
	    		if (getLastVisiblePosition() == itemCount - 1
	    				&& (footer.getBottomMargin() > 0 || deltaY < 0)) {
	    			// Runs only while the last position (the footer, when attached) is visible and
	    			// the footer is already out or the finger moves up. Dividing by 1.8 damps the
	    			// pull: a 90 px upward step (deltaY = -90) adds 50 px of margin.
	    			updateFooterOffset(-deltaY / 1.8f);
	    		}  
	    	} else {
	    		horizontalScroll = true;
	    		verticalScroll = false;
	    	}
	    	// 继续执行 ACTION_UP 的处理
	    case MotionEvent.ACTION_UP:
	    	// MOVE falls through here too, so the per-step decision is replaced by one based on
	    	// total displacement since the press.
	    	moveX = x;
	    	moveY = y;
	    	Log.i("SliderListView_approve", "滑动参值 x1="+downX+"; x2="+moveX+">>>>>>>>>>>"+"滑动参值 y1="+downY+"; y2="+moveY+"");
	    	if((downX!=0)&&(downY!=0))
	    	{
	    		// Ties count as vertical here, the reverse of the per-step test.
	    		if(Math.abs(downX - moveX)>Math.abs(downY - moveY))
		    	{
		    		horizontalScroll=true;
		    		verticalScroll=false;
		    		Log.i("SliderListView_approve", "------------------>左右滑动");
		    	}
		    	else
		    	{
		    		horizontalScroll=false;
		    		verticalScroll=true;
		    		Log.i("SliderListView_approve", "------------------>上下滑动");
		    	}
	    	}
	    	break;
	    }
	    
	    // Updated for every action, including ones the switch ignores such as ACTION_CANCEL.
	    lastX = x;
        lastY = y;
        
        if(verticalScroll == true)
        {
        	// This runs only when the gesture ends. The threshold 150 matches the one at which
        	// updateFooterOffset shows the release-to-load state.
        	int totalItemCount = getLastVisiblePosition();  
        	int action = ev.getAction();
			// 到达底部时回弹footer，超过阈值则加载更多
    		if(totalItemCount == itemCount - 1
    				&& (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL))
    		{
    			// A load starts only on a real release, with pull-load enabled and no load
    			// running; CANCEL only rebounds. The rebound runs in both cases, so the footer
    			// shrinks back while data loads.
    			if(action == MotionEvent.ACTION_UP&&pullLoadEnabled==true&&!loading&&footer.getBottomMargin() > 150)
	    		{
	    			triggerLoadMore();  
	    		}
	    		startFooterRebound();
    		}
        }else {
			// 横向滑动交给当前滑动视图处理
			if(currentSlideView != null)
			{
				// Horizontal events go to the slide view picked at the last press.
				currentSlideView.handleTouchEvent(ev);
			}
		}
		
		// The ListView always handles the event as well, so normal scrolling keeps working and its
		// result is returned.
		return super.onTouchEvent(ev);
	}
	
	
	

	/**
	 * 上拉加载可用时先添加 footer 视图，再设置适配器
	 */  
    public void setAdapter(ListAdapter adapter) {  

        // The footer is added at most once and only if pull-load is already on, so
        // setPullLoadEnable(true) must come first; adding it before super.setAdapter lets the list
        // wrap the adapter with the footer.
        if (!footerAttached && pullLoadEnabled) {  
            footerAttached = true;  
            addFooterView(footer);  
        }  

        super.setAdapter(adapter);  
    }

    /** 
     * 更新底部footer布局 
     *  
     * @param delta 
     */  
    private void updateFooterOffset(float delta) {  
        // The cast drops the fraction (50.6 becomes 50), and the sum is not clamped here.
        int bottomMargin = footer.getBottomMargin() + (int) delta;  
        // While a load runs the footer keeps its loading state 2 and only its margin changes.
        if (pullLoadEnabled&&!loading) {  
            if (bottomMargin > 150) {  
                //超过150 进入释放立即加载模式  
                footer.setState(1);  
            } else {  
                footer.setState(0);  
            }  
        }  
        // The setSelection call that follows keeps the last position in view while the footer
        // grows.
        footer.setBottomMargin(bottomMargin);  
  
        //滚动到 XListView 的最底部  
        setSelection(itemCount - 1);  
    }  


	/**
	 * 设置上拉加载更多监听  
	 *  
	 * @param l  
	 */  
	public void setXListViewListener(LoadMoreListener l) {  
	    // Replaces any earlier listener; with none set, triggerLoadMore still shows the loading
	    // footer.
	    loadMoreListener = l;  
	}

	@Override  
	public void onScrollStateChanged(AbsListView view, int scrollState) {  
	    if (scrollListener != null) {  
	        scrollListener.onScrollStateChanged(view, scrollState);  
	    }  

	}

	// 滚动时记录数据总数并转发给外部监听
	@Override  
	public void onScroll(AbsListView view, int firstVisibleItem,  
	        int visibleItemCount, int totalItemCount) {  
	    //给XListView指定数据总数量  
	    itemCount = totalItemCount;  
	    // itemCount, stored just above, counts header and footer rows too, which is why
	    // onTouchEvent compares the last visible position with itemCount - 1.
	    if (scrollListener != null) {  
	        scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);  
	    }  
	}

	/**
	 * 记录当前滚动的View 调用Scroller的startScroll方法，来滑动， 实质是记录开始滑动时间，最终位置等变量，
	 * 并利用invalidate()和computeScroll()刷新不断的 滑动
	 */
	@Override  
	public void computeScroll() {  
	    // computeScrollOffset stays true while the rebound runs; each frame updates the margin and
	    // posts the next frame.
	    if (scroller.computeScrollOffset()) {  
	        //底部loadmore  
	        if (footerScrollMode!= -1) {  
	            footer.setBottomMargin(scroller.getCurrY());  
	        }  
  
	        postInvalidate();  
	        notifyScrollListener();
	    }  
	    super.computeScroll();  
	}
	
	
	
	/** 
     * 设置滚动监听 
     */  
    public void setOnScrollListener(OnScrollListener l) {  
        // Does not call super: replacing the listener registered in init would stop itemCount from
        // being updated.
        scrollListener = l;  
    }
    /** 
     * 加载更多 
     */  
    private void triggerLoadMore() {  
        // loading blocks footer state changes in updateFooterOffset. stopLoadMore (or
        // setPullLoadEnable(true)) clears it once the data has arrived.
        loading = true;  
        footer.setState(2);  
        if (loadMoreListener != null) {  
            loadMoreListener.onLoadMore();  
        }  
    }
    /**
     * Ends a load started by the footer: the footer goes back to its normal state.
     */
    public void stopLoadMore() {
        // Does nothing when no load is running, so extra calls leave the footer state as it is.
        if (loading) {
            loading = false;
            footer.setState(0);
        }
    }
    /** 
     * 是否使XListView可以实现上拉加载更多的功能 
     * 
     * @param enable 
     */  
    public void setPullLoadEnable(boolean enable) {  
        pullLoadEnabled = enable;  
        //上拉加载不可用  
        if (!pullLoadEnabled) {  
            // Disabling hides the footer content and drops the tap-to-load listener; an attached
            // footer stays in the list.
            footer.hideContent();  
            footer.setOnClickListener(null);  
        }
        //可用，设置加载状态并设置加载的监听 
        else {  
            // Enabling also ends any running load and lets a tap on the footer start one, besides
            // pulling it past 150 px.
            loading = false;  
            footer.showContent();  
            footer.setState(0);  
            footer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					triggerLoadMore();
				}
			});  
        }  
    }
    /** 
     * 是否使XListView可以实现下拉刷新的功能 
     * @param enable 
     */  
    public void setPullRefreshEnable(boolean enable) {  
        pullRefreshEnabled = enable;  
        // The flag is stored even when no header view is set.
        if (refreshHeader == null) {
            return;
        }
        if (!pullRefreshEnabled) {  
        	refreshHeader.setVisibility(View.INVISIBLE);  
        } else {  
        	refreshHeader.setVisibility(View.VISIBLE);  
        }  
    }
  //设置刷新时间
    @SuppressLint("SimpleDateFormat") 
	public void setRefreshTime(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss     ");
			Date date = new Date(System.currentTimeMillis());
		if (lastRefreshTimeView == null) {
			return;
		}
		// The current time is used only when time is null; the pattern's trailing spaces stay in
		// the text.
		lastRefreshTimeView.setText(time != null ? time : format.format(date));
	}




	/**
	 * Reports horizontalScroll as left by the latest touch event.
	 */
	public boolean getIsLeftOrRight(){
		return horizontalScroll;
		
	}
	
}
