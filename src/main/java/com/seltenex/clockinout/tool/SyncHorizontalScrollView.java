package com.seltenex.clockinout.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that scrolls a partner view along with it, so a table's header row and
 * its body keep the same horizontal offset.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {
    private View scrollView;

    public SyncHorizontalScrollView(Context context) {
        super(context);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyncHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollView(View view) {
        scrollView = view;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollView != null && scrollView.getScrollX() != l) {
            scrollView.scrollTo(l, scrollView.getScrollY());
        }
    }
}
