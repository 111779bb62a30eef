package com.seltenex.version.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.seltenex.tool.slidingtab.SlidingTabView;

/**
 * The tab strip of the 2024 tab host (rm71_2024 TabbedPagerFragment, fragment_sliding_2024); it
 * works as SlidingTabView.
 */
public class SlidingTabView2024 extends SlidingTabView {

    public SlidingTabView2024(Context context) {
        super(context);
    }

    public SlidingTabView2024(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingTabView2024(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
