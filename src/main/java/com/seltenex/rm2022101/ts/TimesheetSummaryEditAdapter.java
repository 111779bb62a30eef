/*
 * Adapter for a list of timesheet summary rows, where the user ticks rows and opens one to see its
 * details. Each row shows a description, the date in the user's format, the work time with a unit
 * label, and notes. The item's tswfby flag decides whether the row can be ticked or opened.
 * Ticking updates the item's selected flag and the selectedItems list passed in by the caller; the
 * adapter holds that same list rather than a copy. Row views are recycled through ViewHolder, and
 * the adapter itself handles every click, finding the row through the holder tag.
 */
package com.seltenex.rm2022101.ts;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.model.ApproveTimesheet_Summary_ParseData;
import com.seltenex.model.ApproveTimesheet_summary_editbean;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.launcher.ActivityLauncher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimesheetSummaryEditAdapter extends BaseAdapter implements View.OnClickListener {

    private Activity activity;
    private List<ApproveTimesheet_summary_editbean> items;
    private ApproveTimesheet_Summary_ParseData parseData;
    private Handler handler;
    private List<ApproveTimesheet_summary_editbean> selectedItems;
    /**
     * Replaced in the constructor by the stored "dateformat" preference, which is empty when
     * unset.
     */
    private String dateFormat = "0";
    /**
     * Time unit preference. A null value becomes an empty string, so that case falls to the branch
     * that shows the plain work time.
     */
    protected String timeUnit = "";

    public TimesheetSummaryEditAdapter(Activity activity, List<ApproveTimesheet_summary_editbean> items, Handler handler, ApproveTimesheet_Summary_ParseData parseData, List<ApproveTimesheet_summary_editbean> selectItems) {
        this.activity = activity;
        this.items = items;
        this.handler = handler;
        this.selectedItems = selectItems;
        this.parseData = parseData;
        dateFormat = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        timeUnit = CookieUtil.getPreferenceValue(activity, CookieUtil.TimeKeys.prefFileName, CookieUtil.TimeKeys.timeUomKey, Context.MODE_MULTI_PROCESS);
        if (timeUnit==null) timeUnit="";
    }


    @Override
    public int getCount() {
        // A null list is shown as an empty list.
        return items != null ? items.size() : 0;
    }

    @Override
    public ApproveTimesheet_summary_editbean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Child views are inflated and cached only for a new row. A recycled row reuses its
        // holder, so every field has to be rewritten below or it keeps the previous row's content.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.approvetimesheet_summary_edit_itemlayout2022101, null);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_edit_pjName);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_edit_from_toTime);
            holder.hoursView = (TextView) convertView.findViewById(R.id.tv_edit_hours);
            holder.checkLayout = (LinearLayout) convertView.findViewById(R.id.linear_edit_check);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.ig_edit_check);
            holder.iconLayout = (LinearLayout) convertView.findViewById(R.id.relayout_edit_ig);
            holder.wrapLayout = (LinearLayout) convertView.findViewById(R.id.linear_edit_wrapfour);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_edit_btime_dtime);
            holder.notesView = (TextView) convertView.findViewById(R.id.tv_timeapprove_notes);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (getItem(position).isSelected()) {
            holder.checkIcon.setBackgroundResource(R.drawable.select02);
        } else {
            holder.checkIcon.setBackgroundResource(R.drawable.select01);
        }

        bindRow(position, holder);

        // The position is refreshed on every bind because a recycled holder still carries the row
        // it showed before; onClick reads the position back from the tag.
        holder.position = position;
        holder.checkLayout.setTag(holder);
        holder.iconLayout.setTag(holder);
        holder.wrapLayout.setTag(holder);
        holder.checkLayout.setOnClickListener(this);
        holder.iconLayout.setOnClickListener(this);
        holder.wrapLayout.setOnClickListener(this);

        return convertView;
    }

    /**
     * Sets only the items' selected flags; selectedItems is left unchanged, and the icons change
     * only when the list is redrawn.
     */
    public void selectAll() {
        for (int i = 0; i < items.size(); i++) {
            getItem(i).setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Each of the three clickable layouts carries the holder as its tag. The check area
        // toggles the selection. The icon area is debounced and then falls through to the detail
        // case, so both it and the wrap area open the row; a tap on the icon within the debounce
        // window does nothing.
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        int position = viewHolder.position;
        switch (v.getId()) {
            case R.id.linear_edit_check:
                toggleSelection(viewHolder, position);
                break;
            case R.id.relayout_edit_ig:
                if (!CommonUtils.isDebounceElapsed()) {
                    return;
                }
                case R.id.linear_edit_wrapfour:
                    openDetail(position);
                    break;
            default:
                break;
        }

    }

    private void bindRow(int position, ViewHolder holder) {
        holder.descView.setText(getItem(position).getDesc());
        // The raw item date is rendered with the stored format index, which is the same form
        // openDetail passes on as dateStr.
        holder.dateView.setText(AppUtils.formatDateByIndexOrDefault(activity, getItem(position).getDate(), dateFormat));

        // Units "0" (hours) and "1" (days) are named; any other unit shows the worktime alone.
        if ("0".equals(timeUnit)) {
            holder.hoursView.setText(getItem(position).getWorktime() + " " + ResourceCache.getInstance(activity).getString2(R.string.Hours));
        } else if ("1".equals(timeUnit)) {
            holder.hoursView.setText(getItem(position).getWorktime() + " " + ResourceCache.getInstance(activity).getString2(R.string.days));
        } else {
            holder.hoursView.setText(getItem(position).getWorktime());
        }

        // A null flag counts as "1", so the row stays selectable. An empty string hides the
        // checkbox.
        String approvedFlag = getItem(position).getTswfby()==null?"1":getItem(position).getTswfby();
        if (!TextUtils.isEmpty(approvedFlag)) {
            // Any value other than "1", such as "0", also hides the checkbox.
            if (approvedFlag.equals("1"))
                holder.checkLayout.setVisibility(View.VISIBLE);
            else
                holder.checkLayout.setVisibility(View.GONE);
        } else {
            holder.checkLayout.setVisibility(View.GONE);
        }

        // Null notes are shown as an empty string, so a recycled row does not keep another row's
        // notes.
        holder.notesView.setText(getItem(position).getNotes()==null?"":getItem(position).getNotes());
    }

    /**
     * A flag of "0", any value other than "1", or an empty flag leaves the row unchanged. For "1",
     * the item's flag, the shared selectedItems list and the icon change together, so the list and
     * the flags stay in step for changes made by tapping.
     */
    private void toggleSelection(ViewHolder viewHolder, int position) {
        String approvedFlag = getItem(position).getTswfby()==null?"1":getItem(position).getTswfby();
        if (!TextUtils.isEmpty(approvedFlag)) {
            if (approvedFlag.equals("0")) {
                return;
            }
            else if (approvedFlag.equals("1")) { // only rows with flag "1" can be selected
                if (getItem(position).isSelected()) {
                    getItem(position).setSelected(false);
                    // remove drops the first element of the list that equals this item.
                    selectedItems.remove(items.get(position));
                    viewHolder.checkIcon.setBackgroundResource(R.drawable.select01);
                } else {
                    getItem(position).setSelected(true);
                    selectedItems.add(items.get(position));
                    viewHolder.checkIcon.setBackgroundResource(R.drawable.select02);
                }
            } else
                return;
        }
    }

    /**
     * Opens the row unless its flag is "0"; a null flag passes this check. It passes the row's
     * keys, the activity's own "docemp" extra, the display-formatted date and isCreateNew "0" to
     * the timesheet screen through ActivityLauncher.
     */
    private void openDetail(int position) {
        if ("0".equals(getItem(position).getTswfby())) return;
        Map<String,String> params = new HashMap<>();
        params.put("tmformat", items.get(position).getTmformat());
        params.put("formToDoList", "1");
        params.put("docemp", activity.getIntent().getStringExtra("docemp"));
        params.put("reqid", getItem(position).getReqid());
        params.put("docid", getItem(position).getDocid());
        params.put("dateStr", AppUtils.formatDateByIndexOrDefault(activity, getItem(position).getDate(), dateFormat));
        params.put("isCreateNew", "0");
        params.put("emptype", getItem(position).getEmptype());
        ActivityLauncher.getInstance().startActivity(activity, ".view.TimeSheetActivity2","com.seltenex.view.TimeSheetActivity2", params);
    }


    /**
     * Caches the child views and the current row position for one recycled row view.
     */
    class ViewHolder {
        private TextView descView, dateView, hoursView, timeView, notesView;
        private LinearLayout checkLayout, iconLayout, wrapLayout;
        private ImageView checkIcon;
        private int position;
    }


}
