/*
 * Draws a vertical index of 27 labels, A to Z and then "#", in equal-height cells, and turns
 * touches on it into letter choices. onTouchEvent maps the touch height to a cell and stores it in
 * touched. On each change it reports the letter to the listener and shows it in the optional text
 * view; lifting or cancelling clears touched and hides that view. Every touch event ends with
 * invalidate, so onDraw, which colours the cell at touched, follows the finger.
 */
package com.seltenex.comm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A-Z bar beside the contact list. Touching or sliding over a letter reports it to the
 * listener (which scrolls the list to that group) and shows it large in the text view given with
 * setTextView, until the finger is lifted.
 */
public class AZSideBarView extends View {
    /**
     * The order here fixes each label's cell: index i is drawn at i times the cell height, so "#"
     * sits at the bottom.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnLetterChangeListener {
        void onLetterChanged(String letter);
    }

    private OnLetterChangeListener listener;
    private TextView letterView;
    /**
     * -1 means no letter is held; comparing against it stops the same letter being reported again
     * while the finger stays in one cell.
     */
    private int touched = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AZSideBarView(Context context) {
        this(context, null);
    }

    public AZSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // The size is in scaled pixels, so it follows the user's font scale.
        paint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        this.listener = listener;
    }

    public void setTextView(TextView letterView) {
        this.letterView = letterView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, a 540 px tall bar gives 540 / 27 = 20 px per letter.
        float cell = (float) getHeight() / LETTERS.length;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touched ? Color.parseColor("#3399FF") : Color.GRAY);
            // Centres the glyph vertically, since fm.top is negative and fm.bottom positive: with
            // cell 20, top -12 and bottom 3 the baseline is (20 - 3 + 12) / 2 = 14.5 px below the
            // cell's top.
            float baseline = cell * i + (cell - fm.bottom - fm.top) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example, y 100 on a 540 px bar gives 100 / 540 * 27 = 5.0, which is "F"; an index
        // outside 0..26 is skipped below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touched = -1;
                if (letterView != null) {
                    letterView.setVisibility(View.GONE);
                }
                break;
            default:
                // The check against touched means a slide reports each letter once, on entering
                // its cell.
                if (index >= 0 && index < LETTERS.length && index != touched) {
                    touched = index;
                    if (listener != null) {
                        listener.onLetterChanged(LETTERS[index]);
                    }
                    if (letterView != null) {
                        letterView.setText(LETTERS[index]);
                        letterView.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        invalidate();
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }
}
