/*
 * A vertical RecyclerView of months; every constructor sets a LinearLayoutManager. setController
 * attaches a new SimpleMonthAdapter and scrolls to the current month, and setSelectedDays passes a
 * selection on to that adapter.
 */
package com.seltenex.calendialog;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

/**
 * The scrolling month list of CalendarDialog. setController builds its SimpleMonthAdapter; until a
 * day is tapped the SelectionStateListener is told to hide the sure button.
 */
public class DayPickerView extends RecyclerView {

    public interface SelectionStateListener {
        void setSureVisible(boolean show);
    }

    public DayPickerView(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public DayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public DayPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setController(DaySelectListener controller, boolean showSureButton, boolean rangeEnabled, SelectionStateListener listener) {
        SimpleMonthAdapter adapter = new SimpleMonthAdapter(getContext(), controller, rangeEnabled, listener);
        setAdapter(adapter);
        // When a sure button is used it starts hidden; the adapter's listener shows it after the
        // first day tap.
        if (showSureButton && listener != null) {
            listener.setSureVisible(false);
        }
        Calendar now = Calendar.getInstance();
        // Scrolls to the month holding day 1 of the current month. getPosition clamps, so a
        // current month outside the shown span lands on the first or last month.
        scrollToPosition(adapter.getPosition(new SimpleMonthAdapter.CalendarDay(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1)));
    }

    public void setSelectedDays(SimpleMonthAdapter.CalendarDay first, SimpleMonthAdapter.CalendarDay last) {
        // Needs setController to have run first, since only setController sets the adapter this
        // cast expects.
        SimpleMonthAdapter adapter = (SimpleMonthAdapter) getAdapter();
        adapter.setSelectedDays(first, last);
        if (first != null) {
            scrollToPosition(adapter.getPosition(first));
        }
    }
}
