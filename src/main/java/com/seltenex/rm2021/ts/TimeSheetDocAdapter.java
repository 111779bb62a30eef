/*
 * Binds a list of TimeSheetDocInfo records to list rows and handles clicks on a row's delete
 * control and arrow area. Each row shows the description, a formatted date, the work time with a
 * unit label, and notes. The constructor reads the date format and time unit from preferences
 * once, and getView reuses them for every row. Each row's ViewHolder is stored as the view tag and
 * carries the row position, which onClick reads back from the clicked view's tag to find the
 * record. Clicking the arrow area gathers the record's fields into string extras and starts the
 * timesheet detail screen.
 */
package com.seltenex.rm2021.ts;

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

import com.loopj.android.http.RequestParams;
import com.seltenex.R;
import com.seltenex.controller.ActivityController;
import com.seltenex.model.TimeSheetDocInfo;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.CookieUtil.EntityKeys;
import com.seltenex.tool.CookieUtil.LoginKeys;
import com.seltenex.tool.CookieUtil.TimeKeys;
import com.seltenex.tool.launcher.ActivityLauncher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class TimeSheetDocAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Overwritten by onClick with the position of the row whose delete control was clicked, before
     * it is used to fetch the record.
     */
    private int selectedPosition = -4;
    private LayoutInflater inflater;
    private List<TimeSheetDocInfo> items;
    private Context context;
    private String tag = "TimeSheetDocDetailAdapter";
    private ActivityController controller = null;
    /**
     * Server base address, read from login preferences on the first delete click and reused after
     * that.
     */
    private String baseUrl = null;
    private Handler handler;
    /**
     * Date pattern from the "config" preferences, or an empty string when none is stored; getView
     * passes it to AppUtils.formatDateByIndexOrDefault.
     */
    private String dateFormat = null;
    /**
     * Unit code from the time preferences; getView checks it for "0" and "1" to pick a unit label.
     */
    protected String timeUnit = "";

    public TimeSheetDocAdapter(Context context, List<TimeSheetDocInfo> items, Handler handler) {
        super();
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        // The cast means the adapter must be built with an Activity context; any other Context
        // throws ClassCastException here.
        controller=new ActivityController((Activity)context);
        this.handler = handler;
        if(dateFormat == null){
            SharedPreferences setting = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
            dateFormat = setting.getString("dateformat", "");
        }
        timeUnit = CookieUtil.getPreferenceValue(context, TimeKeys.prefFileName, TimeKeys.timeUomKey, Context.MODE_MULTI_PROCESS);
        // Turns a missing preference into an empty string, so the field never holds null.
        timeUnit = timeUnit != null ? timeUnit : "";
    }



    /**
     * Builds form parameters for one record. Entity, document employee and token come from stored
     * preferences, docid is sent empty, and reqids holds the single id as a JSON array string:
     * reqid "A1" becomes ["A1"]. If building the array throws, the method returns null.
     */
    private RequestParams buildRequestParams(String reqid ) {

        RequestParams params = new RequestParams();
        // The returned map is read below by the keys "docemp" and "token".
        Map<String, String> userMap = CookieUtil.getTwoValues(context, LoginKeys.loginKey, LoginKeys.tokenKey, LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        params.put("entity", CookieUtil.getPreferenceValue(context, EntityKeys.entityKey, EntityKeys.entityKey, Context.MODE_MULTI_PROCESS));
        params.put("docemp", userMap.get("docemp"));
        params.put("token", userMap.get("token"));
        params.put("docid", "");
        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(reqid);
            params.put("reqids", jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return params;
    }

    @Override
    public TimeSheetDocInfo getItem(int position) {
        // No bounds check, so position must be below getCount().
        return items.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id matches a record only while the list order stays
        // the same.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        // 获取当前位置的TimeSheetDocInfo实例对象，对应列表的每一行
        TimeSheetDocInfo ts = getItem(position);
        // 对ListView进行加载优化处理
        if (convertView == null) {
            // 加载每一行对应的layout文件，进行初始化
            convertView = inflater.inflate(R.layout.timesheetdocinfoadapter_item2021, null);
            // The nine views are passed in the same order as the ViewHolder constructor
            // parameters.
            holder = new ViewHolder((TextView) convertView.findViewById(R.id.calDay_child01),
                    (TextView) convertView.findViewById(R.id.calDay_child02),
                    (TextView) convertView.findViewById(R.id.calDay_child03),
                    (TextView) convertView.findViewById(R.id.calDay_child04),
                    (TextView) convertView.findViewById(R.id.item1_delete),
                    (ImageView) convertView.findViewById(R.id.cal_imgArrows),
                    (LinearLayout) convertView.findViewById(R.id.cal_showItem),
                    (LinearLayout) convertView.findViewById(R.id.layout_cal_imgArrows),
                    (TextView) convertView.findViewById(R.id.timesheet_notes_tv));
            // Colours are set only when a row is first inflated, and recycled rows keep them.
            holder.descText.setTextColor(Color.BLACK);
            holder.extraText.setTextColor(context.getResources().getColor(R.color.greay));
            holder.dateText.setTextColor(context.getResources().getColor(R.color.greay));
            holder.workTimeText.setTextColor(context.getResources().getColor(R.color.greay));
            holder.notesText.setTextColor(context.getResources().getColor(R.color.greay));
            // Storing the holder as the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 在holder对象上构建View组件，同时显示每一行的数据
        holder.descText.setText(ts.getDesc());
        // The extra text view is hidden on every bind.
        holder.extraText.setVisibility(View.GONE);
        holder.dateText.setText(AppUtils.formatDateByIndexOrDefault(context, ts.getDate(), dateFormat));

        // For a time unit other than "0" or "1", the work time is shown without a unit.
        if ("0".equals(timeUnit)) {
            // For example, worktime "8" with unit "0" shows "8 " followed by the cached Hours
            // string.
            holder.workTimeText.setText(ts.getWorktime() + " " + ResourceCache.getInstance(context).getString2(R.string.Hours));
        } else if ("1".equals(timeUnit)) {
            holder.workTimeText.setText(ts.getWorktime() + " " + ResourceCache.getInstance(context).getString2(R.string.days));
        } else {
            holder.workTimeText.setText(ts.getWorktime());
        }
        // Set on every bind because a recycled row may now show a different record; onClick reads
        // it back.
        holder.position = position;
        // The first test calls equals on the status itself, so each record needs a non-null status
        // here.
        if (ts.getStatus().equals("0") || ts.getStatus().equals("9") || "4".equals(ts.getStatus())) {
        } else if (ts.getStatus().equals("1")) {
        }
        // Null notes become empty text, which also clears text left over from a recycled row.
        holder.notesText.setText(ts.getNotes() == null ? "" : ts.getNotes());
        return convertView;
    }

    /**
     * Caches a row's child views plus the position of the record it currently shows.
     */
    class ViewHolder {
        private TextView descText;
        private TextView extraText;
        private TextView dateText;
        private TextView workTimeText;
        private TextView deleteButton;
        private ImageView arrowImage;
        /**
         * Written by getView and read by onClick to map a clicked view back to its record.
         */
        public int position;
        private LinearLayout itemLayout;
        private LinearLayout arrowLayout;
        private TextView notesText;

        public ViewHolder(TextView descText, TextView extraText, TextView dateText, TextView workTimeText, TextView deleteButton, ImageView arrowImage, LinearLayout itemLayout, LinearLayout arrowLayout, TextView notesText) {
            this.descText = descText;
            this.extraText = extraText;
            this.dateText = dateText;
            this.workTimeText = workTimeText;
            this.deleteButton = deleteButton;
            this.arrowImage = arrowImage;
            this.itemLayout=itemLayout;
            this.arrowLayout=arrowLayout;
            this.notesText = notesText;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the delete control and the arrow layout are handled; clicks from any other view do
        // nothing.
        int itemId = v.getId();
        if (itemId == R.id.item1_delete) {
            // Continues only when CommonUtils.isDebounceElapsed() returns true.
            if (CommonUtils.isDebounceElapsed()) {
                // The clicked view's tag must be a ViewHolder; the record is found through its
                // stored position.
                ViewHolder holder = (ViewHolder)v.getTag();
                selectedPosition = holder.position;
                TimeSheetDocInfo timeSheetDocInfo = getItem(selectedPosition);
                // The constant comes first in the comparison, so a null status does not match
                // here.
                if("0".equals(timeSheetDocInfo.getStatus()) || "9".equals(timeSheetDocInfo.getStatus())){
                    final String reqids = timeSheetDocInfo.getReqid();
                    // The request id is also written to the static AppConfig.currentUserId, which
                    // other code can read.
                    AppConfig.currentUserId = reqids;
                    if(baseUrl == null){
                        baseUrl = CookieUtil.getPreferenceValue(context, LoginKeys.loginUrlKey, LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
                    }
                    // String concatenation turns a missing base address into the text "null" in
                    // front of the path.
                    final String url = baseUrl + "/app/ts/delete";
                    RequestParams params = buildRequestParams(reqids);
                }
            }
        } else if (itemId == R.id.layout_cal_imgArrows) {
            if(CommonUtils.isDebounceElapsed()) {
                // Read again here instead of using the field, so the detail screen gets the format
                // as currently stored.
                SharedPreferences setting = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
                String dateFormat = setting.getString("dateformat", "");
                final String tmformat = CookieUtil.getPreferenceValue(this.context, LoginKeys.loginKey, LoginKeys.tmFormatKey, Context.MODE_MULTI_PROCESS);
                ViewHolder holder = (ViewHolder) v.getTag();
                int position = holder.position;
                TimeSheetDocInfo timeSheetDocInfo = getItem(position);
                // Every extra is a string, including the status and ids copied from the record.
                Map<String, String> extras = new HashMap<String, String>();
                extras.put("isCreateNew", "0");
                extras.put("tmformat",tmformat);
                extras.put("dateStr", AppUtils.formatDateByIndexOrDefault(context, timeSheetDocInfo.getDate(), dateFormat));
                extras.put("status", timeSheetDocInfo.getStatus());
                extras.put("reqid", timeSheetDocInfo.getReqid());
                extras.put("docid", timeSheetDocInfo.getDocid());
                // The target screen is named by strings, and ActivityLauncher receives the extras
                // map along with them.
                ActivityLauncher.getInstance().startActivity(this.context, ".view.TimeSheetActivity2","com.seltenex.rm2021.ts.TimeSheetActivity2_2021", extras);
            }
        }
    }
}
