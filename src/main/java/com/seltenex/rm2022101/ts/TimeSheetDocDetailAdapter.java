/*
 * ListView adapter over TimeSheetDocInfo rows. getView inflates or reuses a row, keeps its views
 * in a ViewHolder set as the row's tag, and fills in the description, formatted date, worktime
 * with a unit and notes. The date format and time unit are read from preferences once, in the
 * constructor. onClick handles two ids: the arrow layout opens a time sheet screen through
 * ActivityLauncher with the row's fields, and the delete view acts only on status "0" or "9". Both
 * click paths need the clicked view's tag to be a ViewHolder whose position indexes items.
 */
package com.seltenex.rm2022101.ts;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.lookup.ResourceCache;
import app.config.AppConfig;

import com.seltenex.R;
import com.seltenex.controller.ActivityController;
import com.seltenex.model.TimeSheetDocInfo;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.launcher.ActivityLauncher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeSheetDocDetailAdapter extends BaseAdapter implements View.OnClickListener{

    private String tag = "TimeSheetDocDetailAdapter";
    /**
     * Held by reference, so changes made by the caller show up on the next getView. getCount
     * reports 0 for null.
     */
    private List<TimeSheetDocInfo> items;
    private LayoutInflater inflater;
    /**
     * Stays -4 until a delete click stores the clicked row's index.
     */
    private int selectedPosition = -4;  // for deleting
    private Context context;
    private ActivityController controller = null;
    private String baseUrl=null;
    private Handler parentHandler = null;

    /**
     * "0" means hours and "1" means days. It is empty when the preference is missing.
     */
    protected String timeUnit = "";
    /**
     * Read once from the "config" preferences. It is empty when no format is stored.
     */
    private String dateFormat = null;

    public TimeSheetDocDetailAdapter(Context context, List<TimeSheetDocInfo> items, Handler parentHandler) {
        super();
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        // The cast requires an Activity; any other Context throws ClassCastException here.
        controller = new ActivityController((Activity) context);
        this.parentHandler = parentHandler;

                if(dateFormat==null){
            SharedPreferences config = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
            dateFormat = config.getString("dateformat", "");
        }


        timeUnit = CookieUtil.getPreferenceValue(context, CookieUtil.TimeKeys.prefFileName,
                CookieUtil.TimeKeys.timeUomKey, Context.MODE_MULTI_PROCESS);

        // A null preference becomes empty, so getView falls to the branch with no unit instead of
        // failing.
        timeUnit = timeUnit != null ? timeUnit : "";
    }

    @Override
    public TimeSheetDocInfo getItem(int index) {
        // No bounds check is made; an index outside the list throws from List.get.
        return items.get(index);
    }

    @Override
    public int getCount() {
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public long getItemId(int id) {
        // The position is used as the id, so ids follow the row order and not the item.
        return id;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        TimeSheetDocInfo info = getItem(index);
        if (convertView == null) {
            // With a null parent, the root layout parameters from the row's XML are not applied.
            convertView = inflater.inflate(R.layout.timesheetdocinfoadapter_item2022101, null);
            holder = new ViewHolder(
                    (TextView) convertView.findViewById(R.id.calDay_child01),//desc
                    (TextView) convertView.findViewById(R.id.calDay_child02),//header
                    (TextView) convertView.findViewById(R.id.calDay_child03),//date
                    (TextView) convertView.findViewById(R.id.calDay_child04),//worktime
                    (TextView) convertView.findViewById(R.id.item1_delete),//delete
                    (ImageView) convertView.findViewById(R.id.cal_imgArrows), // arrow
                    (LinearLayout) convertView.findViewById(R.id.cal_showItem), // showitem
                    (LinearLayout) convertView.findViewById(R.id.layout_cal_imgArrows), // arrow layout
                    (TextView) convertView.findViewById(R.id.timesheet_notes_tv));  // notes
            // Colors are set only when a row is first inflated; recycled rows keep them.
            holder.descView.setTextColor(Color.BLACK);
            holder.headerView.setTextColor(context.getResources().getColor(R.color.greay));
            holder.dateView.setTextColor(context.getResources().getColor(R.color.greay));
            holder.worktimeView.setTextColor(context.getResources().getColor(R.color.greay));
            holder.notesView.setTextColor(
                    context.getResources().getColor(R.color.greay));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.descView.setText(info.getDesc());
        // The header is hidden on every row.
        holder.headerView.setVisibility(View.GONE);
        holder.dateView.setText(
                AppUtils.formatDateByIndexOrDefault(
                        context, info.getDate(), dateFormat));

        // "0" shows hours and "1" shows days. Any other unit shows the worktime without a unit.
        if ("0".equals(timeUnit)) {
            // For example, worktime "7.5" with unit "0" shows "7.5 " followed by the Hours text
            // from ResourceCache.
            holder.worktimeView.setText(info.getWorktime() + " " + ResourceCache.getInstance(context).getString2(R.string.Hours));
        } else if ("1".equals(timeUnit)) {
            holder.worktimeView.setText(info.getWorktime() + " " + ResourceCache.getInstance(context).getString2(R.string.days));
        } else {
            holder.worktimeView.setText(info.getWorktime());
        }

            // Updated on every bind because a recycled row can now stand for a different item.
            holder.position = index;

        if (!info.getStatus().equals("0")
                && !info.getStatus().equals("9")
                && !"4".equals(info.getStatus())) {
            info.getStatus().equals("1");
        }

        // Always set, so a recycled row never shows an earlier item's notes.
        holder.notesView.setText(info.getNotes()==null?"":info.getNotes());
        return convertView;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.layout_cal_imgArrows:
                // A click is ignored when CommonUtils.isDebounceElapsed returns false.
                if (!CommonUtils.isDebounceElapsed())
                    return;
                SharedPreferences config = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);

                // The date format is read again on each click, not taken from the dateFormat
                // field.
                String dateformat = config.getString("dateformat", "");

                String tmFormat = CookieUtil.getPreferenceValue(
                        context, CookieUtil.LoginKeys.loginKey,
                        CookieUtil.LoginKeys.tmFormatKey, Context.MODE_MULTI_PROCESS);

                // The clicked view's tag is cast to ViewHolder; any other tag throws
                // ClassCastException.
                ViewHolder holder = (ViewHolder) view.getTag();
                TimeSheetDocInfo info = getItem(holder.position);

                // Every value in the map is a String; ActivityLauncher starts the named screen
                // with these entries.
                Map<String, String> intentmap = new HashMap<>();
                intentmap.put("isCreateNew", "0");
                intentmap.put("tmformat", tmFormat);
                intentmap.put("dateStr",
                        AppUtils.formatDateByIndexOrDefault(
                                context, info.getDate(), dateformat));
                intentmap.put("status", info.getStatus());

                intentmap.put("reqid", info.getReqid());
                intentmap.put("docid", info.getDocid());

                ActivityLauncher.getInstance().startActivity(
                        context, ".view.TimeSheetActivity2",
                        "com.seltenex.rm2022101.ts.TimeSheetActivity2_2022101", intentmap);
                break;
            case R.id.item1_delete:
                if (!CommonUtils.isDebounceElapsed())
                    return;
                ViewHolder deleteview = (ViewHolder) view.getTag();
                TimeSheetDocInfo info2 = getItem(deleteview.position);
                // Remembers which row the delete applies to.
                selectedPosition = deleteview.position;

                // Any other status, or a null one, leaves the delete click with no effect beyond
                // selectedPosition.
                if ("0".equals(info2.getStatus())
                        || "9".equals(info2.getStatus())) {
                    // Writes a static field shared app-wide with the row's request id.
                    AppConfig.currentUserId = info2.getReqid();
                    // The base URL is read from preferences on the first delete only and cached in
                    // the field for later clicks.
                    if (baseUrl == null) {
                        baseUrl = CookieUtil.getPreferenceValue(context, CookieUtil.LoginKeys.loginUrlKey,
                                CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
                    }

                    String tsdelete = baseUrl + "/app/ts/delete";
                }
                break;
        }
    }

    /**
     * One per inflated row, stored as that row's tag.
     */
    class ViewHolder {
        private TextView descView;
        private TextView headerView;
        private TextView dateView;
        private TextView worktimeView;
        private TextView deleteView;
        private ImageView arrowImage;
        private LinearLayout showItemLayout;
        private LinearLayout arrowLayout;
        private TextView notesView;
        /**
         * Index into items for the row currently bound to this holder.
         */
        public int position;

        public ViewHolder(
                TextView descView, TextView headerView,
                TextView dateView, TextView worktimeView, TextView deleteView,
                ImageView arrowImage, LinearLayout showItem, LinearLayout arrowLayout, TextView notesView
        ) {
            this.descView = descView;
            this.headerView=headerView;
            this.dateView = dateView;
            this.worktimeView = worktimeView;
            this.deleteView = deleteView;
            this.arrowImage = arrowImage;
            this.showItemLayout = showItem;
            this.arrowLayout = arrowLayout;
            this.notesView = notesView;
        }
    }


}
