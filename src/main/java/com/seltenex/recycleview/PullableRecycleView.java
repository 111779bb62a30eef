package com.seltenex.recycleview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrafen.psa.activity.general.SelectionState;

/**
 * The content child of PullToRefreshLayout for lists: it may be pulled down when it can scroll no
 * further up, and pulled up when it can scroll no further down (an empty list allows both).
 */
public class PullableRecycleView extends RecyclerView implements SelectionState {

    public PullableRecycleView(Context context) {
        super(context);
    }

    public PullableRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Pull down: the list is at its top.
     */
    @Override
    public boolean canPullDown() {
        return !canScrollVertically(-1);
    }

    /**
     * Pull up: the list is at its bottom.
     */
    @Override
    public boolean canPullUp() {
        return !canScrollVertically(1);
    }
}
