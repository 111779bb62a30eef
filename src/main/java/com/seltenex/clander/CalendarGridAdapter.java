package com.seltenex.clander;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.necer.ncalendar.model.CalendarItemWork;
import com.seltenex.R;
import com.seltenex.model.CalendarItem;
import com.seltenex.model.JsonCalendarDetailResultInfo;

import app.config.AppConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Month grid of CalendarActivity: six weeks of cells, Sunday first, for the month the calendar is
 * set to (on its first day). Cells outside the month are blank. Each day carries the flags of
 * AppConfig.cachedDetail as it stands when the adapter is made: an unworking date, and for a date
 * with entries its hours, status, mark and open (status "0").
 */
public class CalendarGridAdapter extends BaseAdapter {
    private Context context;
    private Resources res;
    private String year;
    private String month;
    private int firstDay;
    private int daysInMonth;
    private int selectedPosition = -1;
    private List<CalendarItem> items = new ArrayList<>();

    public CalendarGridAdapter(Context context, Resources res, Calendar calendar, String currentDay) {
        this.context = context;
        this.res = res;
        year = calendar.get(Calendar.YEAR) + "";
        month = String.format(Locale.US, "%02d", calendar.get(Calendar.MONTH) + 1);
        firstDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        JsonCalendarDetailResultInfo detail = AppConfig.cachedDetail;
        for (int position = 0; position < 42; position++) {
            int day = position - firstDay + 1;
            if (day < 1 || day > daysInMonth) {
                items.add(new CalendarItem(year, month, ""));
                continue;
            }
            CalendarItem item = new CalendarItem(year, month, String.format(Locale.US, "%02d", day));
            item.setCurrentDay(currentDay.equals(day + ""));
            String date = year + month + item.getDay();
            if (detail != null) {
                for (CalendarItemUnWork unwork : detail.getCalendarItemUnWork_List()) {
                    if (date.equals(unwork.getDate())) {
                        item.setUnWork(true);
                    }
                }
                for (CalendarItemWork work : detail.getCalendarItemWork_List()) {
                    if (date.equals(work.getDate())) {
                        item.setHours(work.getHours());
                        item.setStatus(work.getStatus());
                        item.setOpen("0".equals(work.getStatus()));
                        item.setMark(true);
                    }
                }
            }
            items.add(item);
        }
    }

    /**
     * Position of the month's first day, counted as if the weekday row (7 cells) stood before the
     * grid.
     */
    public int getFirstDayOffset() {
        return firstDay + 7;
    }

    /**
     * Position of the month's last day, counted as getFirstDayOffset counts.
     */
    public int getDayCount() {
        return firstDay + daysInMonth - 1 + 7;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public String getMonthLabel() {
        return Integer.parseInt(month) + "";
    }

    public String getYearLabel() {
        return year;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CalendarItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The day, with its hours below it on a date with entries. Unworking days are grey, today is
     * bold and the selected cell is highlighted.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView == null ? new TextView(context) : (TextView) convertView;
        CalendarItem item = items.get(position);
        cell.setGravity(Gravity.CENTER);
        cell.setMinHeight((int) (48 * res.getDisplayMetrics().density));
        cell.setText(item.isMark() ? item.getDay() + "\n" + item.getHours() : item.getDay());
        cell.setTextColor(item.isUnWork() ? res.getColor(R.color.greay) : Color.BLACK);
        cell.setTypeface(item.isCurrentDay() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        cell.setBackgroundColor(position == selectedPosition ? res.getColor(R.color.blue_item) : Color.TRANSPARENT);
        return cell;
    }
}
