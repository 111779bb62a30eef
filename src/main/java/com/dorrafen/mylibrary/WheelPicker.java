/*
 * Draws a vertical run of items as text, centered on the selected one, and lets the user drag or
 * fling through them. scrollOffset is the pixel distance from item 0 to the item at the center.
 * Touch moves that offset, and release hands a snap animation to the Scroller. computeScroll steps
 * the animation, and when it ends, settle rounds to the nearest item, stores selectedPosition and
 * calls the listener. setData and setSelectedItemPosition jump straight to a position without
 * animation and never call the listener.
 */
package com.dorrafen.mylibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * The wheel of the picker dialogs (WheelPickerDialog) and of WheelDayPicker / WheelMonthPicker:
 * the members of the AigeStudio WheelPicker that this library's classes and the app call. It
 * shows a few items around the selected one (String.valueOf of each item), scrolls and flings by
 * touch, settles on an item and reports it to the OnItemSelectedListener.
 */
public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    /**
     * The preferred height is five rows: at density 2, itemHeight is 80 px, so the wheel asks for
     * 400 px.
     */
    private static final int VISIBLE_ITEMS = 5;

    private List data = new ArrayList();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint();
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private OnItemSelectedListener listener;
    private boolean indicator;
    private int itemHeight;
    /**
     * clamp, settle and the setters keep this between 0 and (size-1)*itemHeight; item i sits at
     * the center when scrollOffset equals i*itemHeight.
     */
    private int scrollOffset;
    private float lastY;
    private int selectedPosition;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(18 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        indicatorPaint.setColor(Color.LTGRAY);
        indicatorPaint.setStrokeWidth(density);
        itemHeight = (int) (40 * density);
        scroller = new Scroller(context);
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        // Pulls the selection back inside a shorter list; an empty list leaves it at 0.
        if (selectedPosition >= this.data.size()) {
            selectedPosition = Math.max(0, this.data.size() - 1);
        }
        scrollOffset = selectedPosition * itemHeight;
        requestLayout();
        invalidate();
    }

    public List getData() {
        return data;
    }

    public void setSelectedItemPosition(int position) {
        if (data.size() == 0) {
            selectedPosition = 0;
            return;
        }
        // Out-of-range positions are clamped, so 7 in a list of 5 selects 4. The running scroll is
        // stopped so that it cannot overwrite the new offset.
        selectedPosition = Math.max(0, Math.min(position, data.size() - 1));
        scroller.forceFinished(true);
        scrollOffset = selectedPosition * itemHeight;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return selectedPosition;
    }

    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize honors an exact or at-most height from the parent, and the width takes the
        // default from its spec.
        int height = resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        // Only rows near the center are drawn. With itemHeight 80 and scrollOffset 250, 250/80 is
        // 3, so rows 0 through 6 are drawn, capped at the last item. An empty list makes last -1,
        // and the loop does nothing.
        int first = Math.max(0, scrollOffset / itemHeight - VISIBLE_ITEMS / 2 - 1);
        int last = Math.min(data.size() - 1, scrollOffset / itemHeight + VISIBLE_ITEMS / 2 + 1);
        for (int i = first; i <= last; i++) {
            float y = centerY + i * itemHeight - scrollOffset;
            // Rows fade with distance from the center, scaled over 3.5 rows. A row 160 px away
            // with itemHeight 80 gives 160/280 ≈ 0.57 and an alpha of about 109, and the alpha
            // never drops below 20 percent.
            float distance = Math.abs(y - centerY) / (itemHeight * (VISIBLE_ITEMS / 2f + 1));
            textPaint.setColor(i == selectedPosition ? Color.BLACK : Color.GRAY);
            textPaint.setAlpha((int) (255 * Math.max(0.2f, 1 - distance)));
            // Subtracting half of ascent plus descent shifts the baseline so that the middle of
            // the text sits on y.
            canvas.drawText(String.valueOf(data.get(i)), getWidth() / 2f, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
        if (indicator) {
            canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, indicatorPaint);
            canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, indicatorPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the event is not consumed, so it goes on to other views.
        if (data.size() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops the parent from taking over the gesture mid-drag, and halts any snap that
                // is in progress.
                getParent().requestDisallowInterceptTouchEvent(true);
                scroller.forceFinished(true);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up raises the offset, and clamp keeps it between the first and
                // last item.
                scrollOffset = clamp(scrollOffset + (int) (lastY - event.getY()));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is in pixels per second. Above 300, the fling is used only to compute
                // where it would stop and is then cancelled; that end point is rounded to an item
                // and reached by a 300 ms scroll. The velocity is negated because the offset grows
                // as the finger moves up.
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                // The tracker is recycled on every release and obtained again at the next event.
                velocityTracker.recycle();
                velocityTracker = null;
                int target = scrollOffset;
                if (Math.abs(velocity) > 300) {
                    scroller.fling(0, scrollOffset, 0, -velocity, 0, 0, 0, (data.size() - 1) * itemHeight);
                    target = scroller.getFinalY();
                    scroller.forceFinished(true);
                }
                // With itemHeight 80, a target of 250 gives 3.125, which rounds to 3, so the
                // target becomes 240.
                target = clamp(Math.round(target / (float) itemHeight) * itemHeight);
                scroller.startScroll(0, scrollOffset, 0, target - scrollOffset, 300);
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Each step during drawing moves the offset and requests another frame. On the step where
        // the Scroller reaches its end, isFinished turns true and settle runs once.
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrY();
            invalidate();
            if (scroller.isFinished()) {
                settle();
            }
        }
    }

    private void settle() {
        // Rounds to the nearest item and clamps it to the list, so the listener receives the item
        // that is actually centered.
        int position = Math.max(0, Math.min(Math.round(scrollOffset / (float) itemHeight), data.size() - 1));
        scrollOffset = position * itemHeight;
        selectedPosition = position;
        if (listener != null) {
            listener.onItemSelected(this, data.get(position), position);
        }
    }

    private int clamp(int offset) {
        // The upper bound is the offset of the last item: 320 for 5 items of 80 px. An empty list
        // gives 0.
        return Math.max(0, Math.min(offset, (data.size() - 1) * itemHeight));
    }
}
