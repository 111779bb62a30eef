/*
 * Callbacks a day picker uses to report chosen dates and to query its year limit.
 */
package com.seltenex.calendialog;

public interface DaySelectListener {
    void onDateSelected(int Year, int monthOfYear, int dayOfmonth);
    int getMaxYear();
    void onDaysSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> days);
}
