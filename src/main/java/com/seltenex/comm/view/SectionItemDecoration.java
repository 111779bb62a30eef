/*
 * Draws group header bars for a RecyclerView whose adapter is a GroupedListAdapter, using the
 * adapter's keys. getItemOffsets reserves height pixels above each row that starts a group, and
 * onDraw paints a bar into each such gap beneath the rows. onDrawOver then paints, over
 * everything, the bar of the first visible row's group at the top, lifting it as the next group's
 * row comes near. With any other adapter nothing is reserved or drawn. Sizes and colours come from
 * a Builder.
 */
package com.seltenex.comm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.comm.adapter.GroupedListAdapter;

/**
 * Draws the group letter of the contact list (the adapter's keys) in a bar above the first row of
 * each group, and keeps the bar of the group at the top of the list pinned while it scrolls; the
 * next group's bar pushes it up.
 */
public class SectionItemDecoration extends RecyclerView.ItemDecoration {
    private final int height;
    private final int padding;
    private final Paint background = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SectionItemDecoration(Builder builder) {
        height = builder.height;
        padding = builder.padding;
        background.setColor(builder.backgroundColor);
        text.setColor(builder.textColor);
        text.setTextSize(builder.textSize);
    }

    private GroupedListAdapter<?, ?> adapterOf(RecyclerView parent) {
        return parent.getAdapter() instanceof GroupedListAdapter ? (GroupedListAdapter<?, ?>) parent.getAdapter() : null;
    }

    private boolean startsGroup(GroupedListAdapter<?, ?> adapter, int position) {
        // A row starts a group when it is first or its key differs from the row before; keys A, A,
        // B make positions 0 and 2 group starts.
        return position == 0 || !adapter.getKeyAt(position).equals(adapter.getKeyAt(position - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GroupedListAdapter<?, ?> adapter = adapterOf(parent);
        int position = parent.getChildAdapterPosition(view);
        if (adapter != null && position != RecyclerView.NO_POSITION && startsGroup(adapter, position)) {
            // The top inset pushes the row down by one bar height, leaving the gap that onDraw
            // fills.
            outRect.set(0, height, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        GroupedListAdapter<?, ?> adapter = adapterOf(parent);
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && startsGroup(adapter, position)) {
                // The bar goes in the reserved gap, ending exactly at the child's top.
                drawBar(c, parent, child.getTop() - height, adapter.getKeyAt(position));
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        GroupedListAdapter<?, ?> adapter = adapterOf(parent);
        if (adapter == null || parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // 0 pins the bar to the top edge of the list unless the next group pushes it.
        int top = 0;
        // -1 means no later group starts, and the pinned bar then stays at 0.
        int next = adapter.findNextGroupStart(position);
        if (next != -1) {
            // This is null when the next group's row is not laid out, and then there is no push.
            View nextView = parent.getLayoutManager().findViewByPosition(next);
            // The next bar spans nextTop - height to nextTop. Once its top goes above height it
            // would overlap the pinned bar, so the pinned bar is moved to sit just above it. With
            // height 24 and nextTop 40, the next bar's top is 16, and the pinned bar is drawn from
            // -8 to 16, partly off screen.
            if (nextView != null && nextView.getTop() - height < height) {
                top = nextView.getTop() - 2 * height;
            }
        }
        // The first visible row's key is its group's key, since rows in one group share it.
        drawBar(c, parent, top, adapter.getKeyAt(position));
    }

    private void drawBar(Canvas c, RecyclerView parent, int top, String key) {
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + height, background);
        Paint.FontMetrics fm = text.getFontMetrics();
        float baseline = top + (height - fm.bottom - fm.top) / 2;
        // A null key draws as an empty label rather than failing.
        c.drawText(key == null ? "" : key, parent.getPaddingLeft() + padding, baseline, text);
    }

    /**
     * The bar's size and colours; the defaults fit the contact list.
     */
    public static class Builder {
        /**
         * These fields are package-private, so after construction only classes in this package can
         * change them; the constructor reads them once.
         */
        int height;
        int padding;
        float textSize;
        int backgroundColor = Color.parseColor("#F2F2F2");
        int textColor = Color.parseColor("#666666");

        public Builder(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            // Converts dp to px, truncated: at density 2.0 the bar is 48 px and the padding 24 px.
            height = (int) (24 * density);
            padding = (int) (12 * density);
            // The text size uses scaledDensity, so it follows the user's font scale, unlike the
            // bar's height.
            textSize = 14 * context.getResources().getDisplayMetrics().scaledDensity;
        }
    }
}
