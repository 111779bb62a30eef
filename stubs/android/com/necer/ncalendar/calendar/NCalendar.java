/*
 * Stand-in for NCalendar (com.necer.ncalendar, not served by any registry here), with the members
 * this app calls on its modified copy. A month grid of plain TextViews: one page per month, a tap
 * selects a day, paging moves a month, and the selected date goes to the listener (also once when
 * the listener is set, as the library reports its initial date). Days from setPoint show their
 * hours; days from setNoAddTimeSheet are greyed. Only the month view exists, so getState() is MONTH.
 */
package com.necer.ncalendar.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.necer.ncalendar.listener.OnCalendarChangedListener;
import com.necer.ncalendar.model.CalendarItemWork;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NCalendar extends LinearLayout {
    public static final int MONTH = 100;
    public static final int WEEK = 200;

    private LocalDate selected = new LocalDate();
    private OnCalendarChangedListener listener;
    private Map<String, CalendarItemWork> points = new HashMap<>();
    private List<String> noAddDates = new ArrayList<>();

    public NCalendar(Context context) {
        this(context, null);
    }

    public NCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        draw();
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        this.listener = listener;
        post(new Runnable() {
            @Override
            public void run() {
                notifySelected();
            }
        });
    }

    public int getState() {
        return MONTH;
    }

    /** Selects the date given as year-month-day (for example "2024-3-5" or "2024-03-05"). */
    public void setDate(String date) {
        String[] parts = date.split("-");
        select(new LocalDate(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                Integer.parseInt(parts[2].trim())));
    }

    public void toNextPager() {
        select(selected.plusMonths(1));
    }

    public void toLastPager() {
        select(selected.minusMonths(1));
    }

    /** Marks keyed by "yyyy-MM-dd". */
    public void setPoint(Map<String, CalendarItemWork> points) {
        this.points = points == null ? new HashMap<String, CalendarItemWork>() : points;
        draw();
    }

    /** Dates ("yyyy-MM-dd") on which no timesheet may be added. */
    public void setNoAddTimeSheet(List<String> dates) {
        this.noAddDates = dates == null ? new ArrayList<String>() : new ArrayList<>(dates);
        draw();
    }

    private void select(LocalDate date) {
        selected = date;
        draw();
        notifySelected();
    }

    private void notifySelected() {
        if (listener != null) {
            listener.onCalendarChanged(selected.toDateTimeAtStartOfDay());
        }
    }

    private void draw() {
        removeAllViews();
        LocalDate first = selected.withDayOfMonth(1);
        // Weeks start on Sunday, as the week-day header of the screens does.
        LocalDate day = first.minusDays(first.getDayOfWeek() % 7);
        for (int row = 0; row < 6; row++) {
            LinearLayout week = new LinearLayout(getContext());
            week.setOrientation(HORIZONTAL);
            for (int col = 0; col < 7; col++) {
                week.addView(dayView(day), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
                day = day.plusDays(1);
            }
            addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private View dayView(final LocalDate date) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        String key = date.toString("yyyy-MM-dd");
        CalendarItemWork work = points.get(key);
        String text = String.valueOf(date.getDayOfMonth());
        if (work != null && work.getHours() != null) {
            text = text + "\n" + work.getHours();
        }
        view.setText(text);
        view.setTag(key);
        boolean inMonth = date.getMonthOfYear() == selected.getMonthOfYear();
        if (date.equals(selected)) {
            view.setBackgroundColor(Color.LTGRAY);
        }
        view.setTextColor(!inMonth || noAddDates.contains(key) ? Color.GRAY : Color.BLACK);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(date);
            }
        });
        return view;
    }
}
