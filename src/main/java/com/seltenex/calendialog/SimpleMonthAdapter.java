/*
 * Lays out one row per month. By default the span runs from January five years back to December of
 * the controller's maximum year, and setDateRange can narrow it. Each bind rebuilds a month's
 * title and Sunday-first day grid in code, colouring days by the min and max bounds and by the
 * shared SelectedDays. Day taps go through onDayClick, which reports to the controller, updates
 * the selection, shows the sure button and redraws every month.
 */
package com.seltenex.calendialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The months of DayPickerView, one row per month (a title and a 7-column day grid). A tap on a day
 * reports it to the DaySelectListener; with ranges on, the first tap starts a range and the second
 * ends it (reported through onDaysSelected), and a third tap starts over. Days outside the min and
 * max dates are greyed and can't be tapped.
 */
public class SimpleMonthAdapter extends RecyclerView.Adapter<SimpleMonthAdapter.MonthHolder> {
    /**
     * Number of years before the current one where the default span begins.
     */
    private static final int YEARS_BACK = 5;

    private final Context context;
    private final DaySelectListener controller;
    private final boolean rangeEnabled;
    private final DayPickerView.SelectionStateListener stateListener;
    /**
     * One instance for the adapter's life: setSelectedDays and onDayClick write into it, and
     * getSelectedDays hands out this same object.
     */
    private final SelectedDays<CalendarDay> selectedDays = new SelectedDays<CalendarDay>();
    /**
     * Null means no bound on that side.
     */
    private CalendarDay minDay, maxDay;
    /**
     * The shown span, with zero-based months; getItemCount, getPosition and onBindViewHolder all
     * count from firstYear and firstMonth.
     */
    private int firstYear, firstMonth, lastYear, lastMonth;

    public SimpleMonthAdapter(Context context, DaySelectListener controller, boolean rangeEnabled, DayPickerView.SelectionStateListener stateListener) {
        this.context = context;
        this.controller = controller;
        this.rangeEnabled = rangeEnabled;
        this.stateListener = stateListener;
        Calendar now = Calendar.getInstance();
        firstYear = now.get(Calendar.YEAR) - YEARS_BACK;
        firstMonth = Calendar.JANUARY;
        lastYear = controller.getMaxYear();
        lastMonth = Calendar.DECEMBER;
    }

    public SelectedDays<CalendarDay> getSelectedDays() {
        return selectedDays;
    }

    public void setSelectedDays(CalendarDay first, CalendarDay last) {
        selectedDays.setFirst(first);
        selectedDays.setLast(last);
        notifyDataSetChanged();
    }

    /**
     * Shows only the months from startDate to endDate ("yyyy-MM-dd"), and only their days can be
     * picked.
     */
    public void setDateRange(String startDate, String endDate) {
        CalendarDay start = CalendarDay.parse(startDate);
        CalendarDay end = CalendarDay.parse(endDate);
        // If either date is empty or unreadable, nothing changes, so the bounds and the span stay
        // as they were.
        if (start == null || end == null) {
            return;
        }
        minDay = start;
        maxDay = end;
        firstYear = start.year;
        firstMonth = start.month;
        lastYear = end.year;
        lastMonth = end.month;
        notifyDataSetChanged();
    }

    public void setMinDate(String minDate) {
        // An empty or unreadable date clears the bound; unlike setDateRange, this leaves the span
        // of shown months alone.
        minDay = CalendarDay.parse(minDate);
        notifyDataSetChanged();
    }

    public void setMaxDate(String maxDate) {
        maxDay = CalendarDay.parse(maxDate);
        notifyDataSetChanged();
    }

    /**
     * The list position of the month that holds the day.
     */
    public int getPosition(CalendarDay day) {
        // Counts months from the first shown month. With firstMonth 10 in year Y, March of Y+1
        // gives 12 + 2 - 10 = 4. Results before the span become 0, and results after it become the
        // last position.
        int position = (day.year - firstYear) * 12 + day.month - firstMonth;
        return Math.max(0, Math.min(position, getItemCount() - 1));
    }

    @Override
    public int getItemCount() {
        // An inclusive month count: November of Y to February of Y+1 gives 12 + 1 - 10 + 1 = 4. An
        // end before the start gives 0 instead of a negative count.
        int count = (lastYear - firstYear) * 12 + lastMonth - firstMonth + 1;
        return Math.max(count, 0);
    }

    @Override
    public MonthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout month = new LinearLayout(context);
        month.setOrientation(LinearLayout.VERTICAL);
        month.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MonthHolder(month);
    }

    @Override
    public void onBindViewHolder(MonthHolder holder, int position) {
        // The inverse of getPosition: with firstMonth 10 and position 3, (10 + 3) / 12 adds one
        // year and (10 + 3) % 12 gives month 1.
        int year = firstYear + (firstMonth + position) / 12;
        int month = (firstMonth + position) % 12;
        holder.bind(year, month);
    }

    private boolean isSelectable(CalendarDay day) {
        // Both bounds are inclusive; days are compared by year, then month, then day.
        return (minDay == null || day.compareTo(minDay) >= 0) && (maxDay == null || day.compareTo(maxDay) <= 0);
    }

    private boolean isSelected(CalendarDay day) {
        CalendarDay first = selectedDays.getFirst();
        CalendarDay last = selectedDays.getLast();
        if (first == null) {
            return false;
        }
        if (last == null) {
            return day.compareTo(first) == 0;
        }
        // Putting the ends in order lets a range tapped backwards, later day first, cover the same
        // days.
        CalendarDay low = first.compareTo(last) <= 0 ? first : last;
        CalendarDay high = first.compareTo(last) <= 0 ? last : first;
        return day.compareTo(low) >= 0 && day.compareTo(high) <= 0;
    }

    protected void onDayClick(CalendarDay day) {
        // Every tap is first reported as a single date, whether or not it also completes a range.
        controller.onDateSelected(day.year, day.month, day.day);
        // Only a selection with a start and no end gets completed. With ranges off, or after a
        // finished range, the tap starts a new selection with no end.
        if (rangeEnabled && selectedDays.getFirst() != null && selectedDays.getLast() == null) {
            selectedDays.setLast(day);
            controller.onDaysSelected(selectedDays);
        } else {
            selectedDays.setFirst(day);
            selectedDays.setLast(null);
        }
        if (stateListener != null) {
            stateListener.setSureVisible(true);
        }
        // Redraws all months, because the highlighted days can spread over several month rows.
        notifyDataSetChanged();
    }

    class MonthHolder extends RecyclerView.ViewHolder {
        private final LinearLayout monthView;

        MonthHolder(LinearLayout monthView) {
            super(monthView);
            this.monthView = monthView;
        }

        void bind(int year, int month) {
            // Holders are reused, so the previous month's views are removed before the grid is
            // rebuilt.
            monthView.removeAllViews();
            Calendar calendar = Calendar.getInstance();
            // clear drops every field, so DAY_OF_WEEK below is read for day 1 of this month alone.
            calendar.clear();
            calendar.set(year, month, 1);
            TextView title = new TextView(context);
            title.setText(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(calendar.getTime()));
            title.setGravity(Gravity.CENTER);
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            title.setPadding(padding, padding, padding, padding);
            monthView.addView(title);
            // The blank cells before day 1: 0 when the month starts on Sunday, 6 when it starts on
            // Saturday.
            int offset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            LinearLayout week = null;
            for (int cell = 0; cell < offset + days; cell++) {
                if (cell % 7 == 0) {
                    week = new LinearLayout(context);
                    week.setOrientation(LinearLayout.HORIZONTAL);
                    monthView.addView(week);
                }
                TextView dayView = new TextView(context);
                dayView.setGravity(Gravity.CENTER);
                dayView.setPadding(0, padding, 0, padding);
                if (cell >= offset) {
                    // The cell index minus the blank cells gives the day; with offset 6, cell 6 is
                    // day 1.
                    final CalendarDay day = new CalendarDay(year, month, cell - offset + 1);
                    dayView.setText(String.valueOf(day.day));
                    if (isSelectable(day)) {
                        dayView.setTextColor(isSelected(day) ? Color.WHITE : Color.BLACK);
                        dayView.setBackgroundColor(isSelected(day) ? Color.rgb(0x2f, 0x7b, 0xd8) : Color.TRANSPARENT);
                        dayView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onDayClick(day);
                            }
                        });
                    } else {
                        // Out-of-range days get no click listener, so they can't be picked.
                        dayView.setTextColor(Color.LTGRAY);
                    }
                }
                // Zero width with weight 1 splits each week row into equal columns.
                week.addView(dayView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            // Pads the last week with empty weighted views so its days line up with the full weeks
            // above. A 31-day month starting on Saturday uses 37 cells, leaving 2 in the last row
            // and 5 pads.
            while (week != null && week.getChildCount() < 7) {
                week.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
            }
        }
    }

    /**
     * A day; month is zero-based, as in Calendar.
     */
    public static class CalendarDay implements Serializable, Comparable<CalendarDay> {
        int year;
        int month;
        int day;

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        /**
         * Reads a "yyyy-MM-dd" string using the US locale. It returns null for an empty or
         * unparseable string, which callers treat as no date.
         */
        static CalendarDay parse(String date) {
            if (TextUtils.isEmpty(date)) {
                return null;
            }
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
                return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            } catch (Exception e) {
                return null;
            }
        }

        public Date getDate() {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year, month, day);
            return calendar.getTime();
        }

        @Override
        public int compareTo(CalendarDay other) {
            if (year != other.year) {
                // Plain differences are enough here, because callers only use the sign or a check
                // for zero.
                return year - other.year;
            }
            if (month != other.month) {
                return month - other.month;
            }
            return day - other.day;
        }
    }

    /**
     * A plain holder for a pair; either end may be null, and onDayClick sets last only once first
     * exists.
     */
    public static class SelectedDays<K> implements Serializable {
        private K first;
        private K last;

        public K getFirst() {
            return first;
        }

        public void setFirst(K first) {
            this.first = first;
        }

        public K getLast() {
            return last;
        }

        public void setLast(K last) {
            this.last = last;
        }
    }
}
