/*
 * A RelativeLayout that lets the user drag its content down or up past a threshold to request a
 * refresh or a load-more. It expects three children: a header at index 0, a content view at index
 * 1 that implements SelectionState, and a footer at index 2. dispatchTouchEvent adds finger
 * movement into pullDistance (positive) or pullUpDistance (negative), and onLayout shifts all
 * three children by their sum. On release, a RefreshTimer ticks every 5 ms on a background thread
 * and posts to animationHandler, which eases the offset back or holds it at the threshold while
 * work is pending. The owner must call finishRefresh when loading ends, so that the view retracts
 * and returns to the initial state.
 */
package com.seltenex.recycleview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.psa.activity.general.SelectionState;
import com.seltenex.R;
import com.seltenex.tool.TaggedLogger;

import java.util.Timer;
import java.util.TimerTask;

public class PullToRefreshLayout extends RelativeLayout
{
    private View headerView;
    private View pullIcon, loadingIcon;
    private TextView footerStateText;
    private RotateAnimation flipAnimation, rotateAnimation;
    private View refreshingIcon;
    private View contentView;
    private View footerView, stateIcon, pullUpIcon, footerStateIcon;
    private TextView stateText;
    // pull state
    private int state = 0;
    /**
     * Downward drag offset, kept between 0 and the layout height.
     */
    public float pullDistance = 0;
    /**
     * Upward drag offset, kept between minus the layout height and 0.
     */
    private float pullUpDistance = 0;
    /**
     * The values 150 hold only until the first layout. After that, each threshold is the measured
     * height of the first child of the header or the footer.
     */
    private float refreshThreshold = 150;
    private float loadMoreThreshold = 150;
    public float scrollSpeed = 8;
    /**
     * Permissions for the current gesture. They are copied from the enabled flags below on
     * ACTION_DOWN, and when a move matches neither direction.
     */
    private boolean canPullDown = true, canPullUp = true;
    private boolean pullDownEnabled = true, pullUpEnabled = true;
    /**
     * Zero means the next move is used. On a second-pointer event it becomes
     * MotionEvent.INVALID_POINTER_ID, so one move is skipped and the offset does not jump.
     */
    private int ignoreMove;
    private float lastY;
    private float initialY;
    private boolean initialized = false;
    private final int timerInterval = 5;
    /**
     * True when the user drags again while a refresh or load-more is running. While it is set, the
     * animation does not pin at the threshold, and the view keeps retracting toward zero.
     */
    private boolean isHolding = false;
    private float dragRatio = 2;
    private OnRefreshListener listener;

    /**
     * Runs once per timer tick on the thread that created the view, and moves the offset one step
     * back toward zero.
     */
    Handler animationHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The step grows with the offset. For example, with height 1000 and offset 500,
            // tan(π/4) is 1, so the step is 13 px; with offset 0 the step is 8 px.
            scrollSpeed = (float) (8 + 5 * Math.tan(Math.PI / 2 / getMeasuredHeight() * (pullDistance + Math.abs(pullUpDistance))));
            // While work is pending and the user is not holding, an offset that is already at or
            // below the threshold is clamped to it and the timer is cancelled, so retraction stops
            // after this tick.
            if(!isHolding){
                if(state==STATE_REFRESHING&&pullDistance<=refreshThreshold){
                    pullDistance =refreshThreshold;
                    refreshTimer.cancelTask();
                }else if(state==STATE_LOADMORE&&-pullUpDistance<=loadMoreThreshold){
                    pullUpDistance = -loadMoreThreshold;
                    refreshTimer.cancelTask();
                }
            }

            // Only one direction moves per tick, and pull-down is checked first.
            if (pullDistance > 0){
                pullDistance -= scrollSpeed;
            }else if (pullUpDistance < 0){
                pullUpDistance += scrollSpeed;
            }
            // Overshooting zero ends the retraction. The state returns to INIT only if no refresh
            // or load-more is still pending.
            if (pullDistance < 0)
            {
                pullDistance = 0;
                pullIcon.clearAnimation();
                if(state!=STATE_REFRESHING&&state!=STATE_LOADMORE){
                    changeState(STATE_INIT);
                }
                refreshTimer.cancelTask();
            }
            if (pullUpDistance > 0){
                pullUpDistance = 0;
                pullUpIcon.clearAnimation();
                if(state!=STATE_REFRESHING&&state!=STATE_LOADMORE){
                    changeState(STATE_INIT);
                }
                refreshTimer.cancelTask();
            }

            // onLayout repositions the children from the new offsets.
            requestLayout();
        }
    };

    public PullToRefreshLayout(Context context)
    {
        super(context);
        initLayout(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initLayout(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initLayout(context);
    }
    /**
     * Updates the header and footer indicators to match the new state. STATE_LOADMORE and
     * STATE_DONE change no views here.
     */
    private void changeState(int to)
    {
        state = to;
        switch (state)
        {
            case STATE_INIT:
                stateIcon.setVisibility(View.GONE);
                pullIcon.clearAnimation();
                pullIcon.setVisibility(View.VISIBLE);
                refreshingIcon.setVisibility(View.GONE);
                footerStateIcon.setVisibility(View.GONE);
                footerStateText.setText(R.string.xlistview_footer_hint_normal);
                pullUpIcon.clearAnimation();
                pullUpIcon.setVisibility(View.VISIBLE);
                break;
            case STATE_RELEASE_TO_REFRESH:
                pullIcon.startAnimation(flipAnimation);
                refreshingIcon.setVisibility(View.VISIBLE);
                break;
            case STATE_REFRESHING:
                pullIcon.clearAnimation();
                refreshingIcon.setVisibility(View.VISIBLE);
                pullIcon.setVisibility(View.INVISIBLE);
                refreshingIcon.startAnimation(rotateAnimation);

                break;
            case STATE_RELEASE_TO_LOADMORE:
                footerStateText.setText(R.string.xlistview_footer_hint_ready);
                pullUpIcon.startAnimation(flipAnimation);
                break;
            default:
                break;

        }
    }
    private static final int STATE_INIT = 0;
    private static final int STATE_RELEASE_TO_REFRESH = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_RELEASE_TO_LOADMORE=3;
    private static final int STATE_LOADMORE=4;
    /**
     * Set by finishRefresh. Because it is neither REFRESHING nor LOADMORE, the next retraction to
     * zero resets the state to INIT.
     */
    private static final int STATE_DONE = 5;

    /**
     * Starts repeating ticks at once with a 5 ms period, and replaces any task that is already
     * running.
     */
    private void startTimer()
    {
        refreshTimer.schedule(timerInterval);

    }
    private RefreshTimer refreshTimer;
    /**
     * Needs headerView and footerView, so it is called only from the first onLayout.
     */
    private void initViews()
    {
        pullIcon = headerView.findViewById(R.id.pull_icon);
        stateText = (TextView) headerView.findViewById(R.id.state_tv);
        refreshingIcon = headerView.findViewById(R.id.refreshing_icon);
        stateIcon = headerView.findViewById(R.id.state_iv);

        footerStateText = (TextView) footerView.findViewById(R.id.loadstate_tv);
        loadingIcon = footerView.findViewById(R.id.loading_icon);
        footerStateIcon = footerView.findViewById(R.id.loadstate_iv);

        pullUpIcon = footerView.findViewById(R.id.pullup_icon);
    }
    /**
     * Called by every constructor. It creates the timer bound to animationHandler and loads both
     * rotations with a linear interpolator.
     */
    private void initLayout(Context context)
    {
        refreshTimer = new RefreshTimer(animationHandler);

        flipAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context,
                R.anim.reverse_anim);
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
                context, R.anim.rotating);
        LinearInterpolator lir = new LinearInterpolator();
        flipAnimation.setInterpolator(lir);
        rotateAnimation.setInterpolator(lir);
    }

    private void updateScrollFlags()
    {
        if (pullDownEnabled)
        {
            canPullDown = true;
        }
        else
        {
            canPullDown = false;
        }
        if (pullUpEnabled)
        {
            canPullUp = true;
        }
        else
        {
            canPullUp = false;
        }

    }

    /**
     * Always returns true, so this layout receives every later event of the gesture. The children
     * still receive the event through super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                initialY= lastY = event.getY();
                // Stops any running retraction, so the finger takes over from the current offset.
                refreshTimer.cancelTask();
                ignoreMove = 0;
                updateScrollFlags();

                TaggedLogger.getInstance("PullToRefreshLayout").info("");
                break;
            case MotionEvent.ACTION_UP:

                // Releasing beyond a threshold clears isHolding, so the animation pins at the
                // threshold again.
                if (pullDistance > refreshThreshold|| -pullUpDistance>loadMoreThreshold)
                {
                    isHolding = false;
                }
                // The listener fires only from a release state, so a drag released below the
                // threshold just retracts.
                if (state == STATE_RELEASE_TO_REFRESH)
                {
                    changeState(STATE_REFRESHING);
                    if (listener != null)
                    {
                        listener.onRefresh(PullToRefreshLayout.this);
                    }
                }
                else if(state==STATE_RELEASE_TO_LOADMORE)
                {
                    changeState(STATE_LOADMORE);
                    if(listener!=null){
                        listener.onLoadMore(PullToRefreshLayout.this);
                    }
                }
                // Always started on release, either to retract the view or to settle it at the
                // threshold.
                startTimer();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // 多点触摸
                ignoreMove = MotionEvent.INVALID_POINTER_ID;
                TaggedLogger.getInstance("PullToRefreshLayout").info("");
                break;
            case MotionEvent.ACTION_MOVE:
                if (contentView != null)
                {
                    if (ignoreMove == 0)
                    {
                        TaggedLogger.getInstance("PullToRefreshLayout").info("");
                        // Pull-down is considered first. The cast assumes that the content view
                        // implements SelectionState.
                        if (((SelectionState) contentView).canPullDown()&&canPullDown && state != STATE_LOADMORE)
                        {
                            TaggedLogger.getInstance("PullToRefreshLayout").info("");
                            // Finger movement is divided by dragRatio, so the view moves less than
                            // the finger.
                            pullDistance = (pullDistance + (event.getY() - lastY) / dragRatio);
                            if (pullDistance < 0)
                            {
                                pullDistance = 0;
                                // Dragging back past zero turns pull-down off for this gesture, so
                                // later moves can try the pull-up branch.
                                canPullDown = false;
                            }
                            if (pullDistance > getMeasuredHeight()){
                                pullDistance = getMeasuredHeight();
                            }

                            if (state == STATE_REFRESHING){
                                isHolding = true;
                            }
                        }else if(((SelectionState) contentView).canPullUp()&&canPullUp && state != STATE_REFRESHING){
                            TaggedLogger.getInstance("PullToRefreshLayout").info("");
                            pullUpDistance = (pullUpDistance +  (event.getY() - lastY)/dragRatio);
                            if (pullUpDistance > 0)
                            {
                                pullUpDistance = 0;
                                canPullUp = false;
                            }
                            if (pullUpDistance < -getMeasuredHeight()){
                                pullUpDistance = -getMeasuredHeight();
                            }
                            if (state == STATE_LOADMORE ){
                                isHolding = true;
                            }
                        }else{
                            // Neither direction applies, so the flags are re-read. A
                            // setIscanPullUp change therefore takes effect during the gesture.
                            updateScrollFlags();
                        }

                    }else{
                        ignoreMove = 0;
                    }
                    TaggedLogger.getInstance("PullToRefreshLayout").info("");
                    lastY = event.getY();

                    // 根据下拉距离改变比例
                    dragRatio = (float) (2 + 2 * Math.tan(Math.PI / 2 / getMeasuredHeight() * (pullDistance+Math.abs(pullUpDistance))));

                    requestLayout();

                    // Crossing a threshold in either direction switches between INIT and the
                    // release state, which decides what ACTION_UP will do.
                    if (pullDistance <= refreshThreshold && state == STATE_RELEASE_TO_REFRESH)
                    {
                        changeState(STATE_INIT);
                    }
                    if (pullDistance >= refreshThreshold && state == STATE_INIT)
                    {
                        changeState(STATE_RELEASE_TO_REFRESH);
                    }
                    TaggedLogger.getInstance("PullToRefreshLayout").info("state="+state);
                    if(-pullUpDistance<=loadMoreThreshold&&state==STATE_RELEASE_TO_LOADMORE){
                        changeState(STATE_INIT);
                    }
                    TaggedLogger.getInstance("PullToRefreshLayout").info("state="+state);
                    if(-pullUpDistance>=loadMoreThreshold&&state==STATE_INIT){
                        changeState(STATE_RELEASE_TO_LOADMORE);
                        TaggedLogger.getInstance("PullToRefreshLayout").info("state="+state);
                    }

                    if (pullDistance+Math.abs(pullUpDistance) > 8)
                    {
                        // Once the content has moved more than 8 px, the children receive a cancel
                        // instead of the move, so they neither scroll nor register a click.
                        event.setAction(MotionEvent.ACTION_CANCEL);
                    }
                }
                break;
        }

        super.dispatchTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        if (!initialized)
        {
            // The children are taken by index once, and the thresholds come from the measured
            // heights of the first inner child of the header and the footer.
            headerView = getChildAt(0);
            contentView = getChildAt(1);
            footerView = getChildAt(2);

            initialized = true;
            initViews();

            refreshThreshold = ((ViewGroup) headerView).getChildAt(0).getMeasuredHeight();
            loadMoreThreshold = ((ViewGroup) footerView).getChildAt(0).getMeasuredHeight();
        }

        // The header's bottom edge sits at the combined offset. For example, with pullDistance 100
        // and header height 200, the header spans -100 to 100 and the content starts at 100.
        headerView.layout(0, (int) (pullDistance + pullUpDistance) - headerView.getMeasuredHeight(),
                headerView.getMeasuredWidth(), (int) (pullDistance + pullUpDistance));

        contentView.layout(0, (int) (pullDistance + pullUpDistance), contentView.getMeasuredWidth(),
                (int) (pullDistance + pullUpDistance) +contentView.getMeasuredHeight());

        // The footer follows the content. With pullUpDistance -60, everything moves up 60 px,
        // which reveals the top 60 px of the footer when the content fills the layout.
        footerView.layout(0, (int) (pullDistance + pullUpDistance) +contentView.getMeasuredHeight(), footerView.getMeasuredWidth(),
                (int) (pullDistance + pullUpDistance)+contentView.getMeasuredHeight()+ footerView.getMeasuredHeight());
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Resumes retraction if the view was reattached while still offset.
        if (pullDistance != 0 || pullUpDistance != 0)
        {
            startTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Stops the Timer's thread. schedule creates a new Timer, so the view still works if it is
        // attached again.
        refreshTimer.release();
        super.onDetachedFromWindow();
    }

    /**
     * Called by the owner when loading finishes. It stops both spinners and, after 100 ms, sets
     * STATE_DONE and starts the timer, so the offset retracts to zero.
     */
    public void finishRefresh(int refreshResult)
    {
        refreshingIcon.clearAnimation();
        refreshingIcon.setVisibility(View.GONE);
        loadingIcon.clearAnimation();
        loadingIcon.setVisibility(View.GONE);
        // This handler is bound to the calling thread's Looper, so the method must be called from
        // a thread that has one, such as the UI thread.
        Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                changeState(STATE_DONE);
                startTimer();
            }
        };
        handler.sendEmptyMessageDelayed(0, 100);
    }

    /**
     * Takes effect on the next ACTION_DOWN, or on a move that matches neither direction.
     */
    public void setIscanPullDown(boolean flag)
    {
        pullDownEnabled = flag;
    }
    public void setIscanPullUp(boolean flag){
        pullUpEnabled=flag;
    }

    public void setOnRefreshListener(OnRefreshListener listener)
    {
        this.listener = listener;
    }

    public interface OnRefreshListener
    {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
    /**
     * Keeps at most one repeating task. The task runs on the Timer thread and posts an empty
     * message, so all view changes happen on the handler's thread.
     */
    class RefreshTimer{
        private RefreshTask task;
        private Handler handler;
        private Timer timer;
        public RefreshTimer(Handler handler)
        {
            this.handler=handler;
            timer=new Timer();
        }
        /**
         * Used only when the view is detached. It cancels the task and discards the Timer.
         */
        private void release(){
            cancelTask();
            if(timer!=null){
                timer.cancel();
                timer=null;
            }
        }
        public void cancelTask(){
            if(task!=null){
                task.cancel();
                task=null;
            }
        }
        /**
         * Cancels any earlier task first, so repeated calls never stack ticks. A Timer is created
         * again if release cleared it.
         */
        public void schedule(long time){
            if(task!=null){
                task.cancel();
                task=null;
            }
            task=new RefreshTask(handler);
            if(timer==null){
                timer=new Timer();
            }
            timer.schedule(task, 0,time);
        }
        class RefreshTask extends TimerTask{
            private Handler handler;
            public RefreshTask(Handler handler)
            {
                this.handler=handler;
            }
            @Override
            public void run() {
                // 已执行完的task网handler发送更新消息
                handler.obtainMessage().sendToTarget();
            }
        }
    }
}
