/*
 * Robolectric tests that drive PullToRefreshLayout with synthetic drags and record which listener
 * callback each drag reaches. newList builds a fresh layout on a started Activity, with a header,
 * a PullableRecycleView and a footer, sized to 480x800, and wires both callbacks into the shared
 * calls log. drag sends a down, two moves and an up to a layout, and each test compares the log
 * after its drags.
 */
package com.seltenex.recycleview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.seltenex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The lists page through PullToRefreshLayout: a pull down past the header reaches onRefresh, a
 * pull up past the footer reaches onLoadMore (the next page), and a disabled direction reaches
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshLayoutTest {

    /**
     * The callback log, one "refresh;" or "loadMore;" per call in call order. Tests clear it when
     * they reuse it.
     */
    private final StringBuilder calls = new StringBuilder();

    private PullToRefreshLayout newList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshLayout layout = new PullToRefreshLayout(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        layout.addView(inflater.inflate(R.layout.refresh_head, layout, false));
        // The pullable list goes between the header and the footer views.
        layout.addView(new PullableRecycleView(activity));
        layout.addView(inflater.inflate(R.layout.load_more, layout, false));
        layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                calls.append("refresh;");
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                calls.append("loadMore;");
            }
        });
        // Measures and lays the layout out at a fixed 480x800, so its children have sizes and
        // positions before any touch arrives.
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
        return layout;
    }

    /**
     * Sends a single-finger drag at x 100. For 100 to 700 it goes down at 100, moves to 400 and
     * then to 700, and lifts at 700, with events 10 ms apart.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullDownRefreshesAndPullUpLoadsTheNextPage() {
        PullToRefreshLayout down = newList();
        drag(down, 100, 700);
        assertEquals("refresh;", calls.toString());

        // Clears the first layout's call, so the next assertion sees only what the second layout
        // reports.
        calls.setLength(0);
        PullToRefreshLayout up = newList();
        // Only pull-up is left enabled on this layout, so the upward drag should reach onLoadMore
        // alone.
        up.setIscanPullDown(false);
        drag(up, 700, 100);
        assertEquals("loadMore;", calls.toString());
    }

    @Test
    public void disabledDirectionsReachNoListener() {
        PullToRefreshLayout layout = newList();
        layout.setIscanPullDown(false);
        layout.setIscanPullUp(false);
        drag(layout, 100, 700);
        // Both directions are tried on the same layout, and neither may reach a callback.
        drag(layout, 700, 100);
        assertEquals("", calls.toString());
    }
}
