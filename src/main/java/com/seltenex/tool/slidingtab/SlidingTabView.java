/*
 * A HorizontalScrollView that wraps one LinearLayout of TextView tabs built from the pager's
 * adapter. The pager drives selection through a page-change listener that calls selectTab. A tap
 * calls setCurrentItem, which in turn fires that listener. selectTab recolours the titles, scrolls
 * the chosen one toward the centre and invalidates, and onDraw then paints the underline at
 * selectedPosition.
 */
package com.seltenex.tool.slidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seltenex.R;

/**
 * The tab strip above the ViewPager of the tab-host fragments: one title per page (the adapter's
 * getPageTitle), the current page's title highlighted and underlined; a tap on a title selects its
 * page. setViewPager may be called again after the pages change; it rebuilds the titles.
 */
public class SlidingTabView extends HorizontalScrollView {

    /**
     * This is the scroll view's only child, and every child it holds is a TextView, which the cast
     * in selectTab relies on.
     */
    private final LinearLayout tabStrip;
    private final Paint indicatorPaint = new Paint();
    private ViewPager viewPager;
    private int selectedPosition;
    /**
     * Kept in a field so setViewPager can remove this same listener from the old pager before
     * adding it to the new one.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public SlidingTabView(Context context) {
        this(context, null);
    }

    public SlidingTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, and the underline is drawn there.
        setWillNotDraw(false);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaching first stops a previous pager from still driving this strip.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        tabStrip.removeAllViews();
        if (viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(pageListener);
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter gives an empty strip.
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = dp(12);
        for (int i = 0; i < count; i++) {
            // Copied to a final local so each click listener captures the index of its own tab.
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlidingTabView.this.viewPager.setCurrentItem(position);
                }
            });
            // A zero width with weight 1 gives each tab an equal share of the strip's width.
            tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Highlights the current page at once, because the listener fires only on later page
        // changes.
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        selectedPosition = position;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(ContextCompat.getColor(getContext(), i == position ? R.color.colorPrimary : R.color.black));
        }
        View selected = tabStrip.getChildAt(position);
        if (selected != null) {
            // The scroll target centres the tab: its left edge minus half the spare width. With a
            // 400 wide view and a 100 wide tab at left 500, the target is 500 - 150 = 350.
            // HorizontalScrollView clamps out-of-range targets.
            smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
        }
        // The underline is painted in onDraw, so it moves only after a redraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before any tab exists, or for a position past the last tab, getChildAt returns null and
        // no underline is drawn.
        View selected = tabStrip.getChildAt(selectedPosition);
        if (selected != null) {
            // A bar 2 dp tall along the bottom edge, spanning the selected tab's left and right in
            // content coordinates, so it scrolls with the tabs.
            canvas.drawRect(selected.getLeft(), getHeight() - dp(2), selected.getRight(), getHeight(), indicatorPaint);
        }
    }

    private int dp(int value) {
        // The int cast rounds down, so on a 2.625 density screen dp(12) is 31 pixels.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
