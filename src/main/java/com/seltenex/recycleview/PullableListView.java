/*
 * A ListView that tells the pull-to-refresh container when it sits at either end of its scroll
 * range.
 */
package com.seltenex.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.dorrafen.psa.activity.general.SelectionState;

/**
 * The ListView form of PullableRecycleView, for the lookup screens whose PullToRefreshLayout holds
 * a ListView (R.id.content_listview).
 */
public class PullableListView extends ListView implements SelectionState {

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        // canScrollVertically(-1) is false at the top, so an empty or fully visible list allows
        // pulling both ways.
        return !canScrollVertically(-1);
    }

    @Override
    public boolean canPullUp() {
        return !canScrollVertically(1);
    }
}
