package com.dorrafen.mylibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.dorrafen.mylibrary.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The day picker wheel.
 */
public class WheelDayPicker extends WheelPicker {
    /**
     * Shared by all day pickers and keyed by the month's length (28 to 31), so at most four lists
     * ever exist, and pickers with the same month length get the same list instance.
     */
    private static final Map<Integer, List<Integer>> daysCache
            = new HashMap<Integer, List<Integer>>();

    private Calendar calendar;

    private int year;
    private int month;

    private int selectedDay;

    public WheelDayPicker(Context context) {
        this(context, null);
    }

    public WheelDayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

        // The day list must be loaded before a day is selected, because selection is by position
        // in that list.
        updateDays();

        selectDayItem();
    }

    private void updateDays() {
        // Set the year before the month so that getActualMaximum reflects that year, e.g. February
        // has 29 days in a leap year.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);

        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        List<Integer> days = daysCache.get(maxDays);

        if (days == null) {
            days = new ArrayList<Integer>();
            for (int i = 1; i <= maxDays; i++) {
                days.add(i);
            }
            daysCache.put(maxDays, days);
        }

        // Goes to the parent directly, because this class's own setData always throws.
        super.setData(days);
    }

    private void selectDayItem() {
        // Days start at 1 and positions at 0, so day 15 is position 14.
        setSelectedItemPosition(selectedDay - 1);
    }

    /**
     * Get current day of month
     *
     * @return the current day of month
     */
    public int getCurrentDay() {
        // Reads the item under the wheel now, which can differ from selectedDay after the user
        // scrolls.
        return Integer.valueOf(String.valueOf(getData().get(getCurrentItemPosition())));
    }

    public int getMonth() {
        return month;
    }

    public int getSelectedDay() {
        return selectedDay;
    }

    public int getYear() {
        return year;
    }

    /**
     * Not supported: the days are built from the year and month. Always throws.
     */
    @Override
    public void setData(List data) {
        throw new UnsupportedOperationException("You can not invoke setData in WheelDayPicker");
    }

    /**
     * Set the current month. Default is current month
     */
    public void setMonth(int month) {
        // Takes a month starting at 1 and stores it in Calendar's 0-based form, so setMonth(2)
        // stores 1 (February).
        this.month = month - 1;

        updateDays();
    }

    /**
     * Set the selected day. Default is current day.
     *
     * @param selectedDay the day which gonna be selected
     */
    public void setSelectedDay(int selectedDay) {
        this.selectedDay = selectedDay;

        selectDayItem();
    }

    /**
     * Set the current year. Default is current year
     *
     */
    public void setYear(int year) {
        this.year = year;

        updateDays();
    }
}
