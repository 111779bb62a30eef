package com.seltenex.clander;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.model.TimeSheet;
import com.seltenex.tool.CookieUtil;

import app.cache.lookup.ResourceCache;

import java.util.List;

/**
 * The entries of the day picked in CalendarActivity: project, task, description and date, with
 * the worked time in the stored unit. A null list gives an empty adapter. The handler is taken as
 * TimesheetAdapter takes it: no row sends to it.
 */
public class DayDetailAdapter extends BaseAdapter {
    private Context context;
    private List<TimeSheet> sheets;
    private LayoutInflater inflater;
    private String unitType;

    public DayDetailAdapter(Context context, List<TimeSheet> sheets, Handler handler) {
        this.context = context;
        this.sheets = sheets;
        inflater = LayoutInflater.from(context);
        String type = CookieUtil.getPreferenceValue(context, CookieUtil.TimeKeys.prefFileName,
                CookieUtil.TimeKeys.timeUomKey, Context.MODE_MULTI_PROCESS);
        unitType = type != null ? type : "";
    }

    @Override
    public int getCount() {
        return sheets == null ? 0 : sheets.size();
    }

    @Override
    public TimeSheet getItem(int position) {
        return sheets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : inflater.inflate(R.layout.timesheet_layout_child_cal1, parent, false);
        TimeSheet sheet = getItem(position);
        ((TextView) view.findViewById(R.id.calDay_child01)).setText(sheet.getProjdesc());
        ((TextView) view.findViewById(R.id.calDay_child02)).setText(sheet.getTaskdesc());
        ((TextView) view.findViewById(R.id.calDay_child03)).setText(sheet.getDesc());
        ((TextView) view.findViewById(R.id.calDay_child04)).setText(sheet.getDate());
        // "0" is hours and "1" days; another unit shows the bare number.
        String unit = "0".equals(unitType) ? " " + ResourceCache.getInstance(context).getString(R.string.Hours)
                : "1".equals(unitType) ? " " + ResourceCache.getInstance(context).getString(R.string.days) : "";
        ((TextView) view.findViewById(R.id.tv_hour)).setText(sheet.getWorktime() + unit);
        return view;
    }
}
