/*
 * Shows timesheet summary rows for approval, each with description, formatted date, worktime with
 * unit, notes and a checkbox. Selecting or clearing a row also adds it to or removes it from
 * alllist, a second list shared with the caller. Tapping the icon or body of a row opens the
 * timesheet screen with the row's ids as extras, unless the row's tswfby flag is "0". Date format
 * and time unit are read from preferences once, at construction.
 */
package app.timesheet.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.model.ApproveTimesheet_Summary_ParseData;
import com.seltenex.model.ApproveTimesheet_summary_editbean;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.launcher.ActivityLauncher;
import com.seltenex.view.Approvetimesheet_Summary_EditActivity;

import app.cache.lookup.ResourceCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SummaryEditAdapter extends BaseAdapter implements View.OnClickListener {

    private Activity activity;
    private List<ApproveTimesheet_summary_editbean> list;
    private List<ApproveTimesheet_summary_editbean> alllist;
    /**
     * Controls the top section of each row; the constructor may turn it off, and getView reads it
     * on every bind.
     */
    protected boolean showTop = true;
    /**
     * Date format key from the "config" preferences, or "" if missing; it is passed to
     * AppUtils.formatDateByIndexOrDefault.
     */
    private String dateFormat = "0";
    /**
     * Passed through unchanged as the isEndorse extra when a timesheet is opened.
     */
    private String endorse;

    protected String unitType = "";

    public SummaryEditAdapter(Approvetimesheet_Summary_EditActivity activity,
                              List<ApproveTimesheet_summary_editbean> list,
                              Handler handler, ApproveTimesheet_Summary_ParseData parsedata,
                              List<ApproveTimesheet_summary_editbean> alllist, String submitState, String status, String isapprover,String endorse) {
        this.activity = activity;
        this.list = list;
        this.alllist = alllist;
        this.endorse = endorse;
        // Read once here, so a later change to the preference does not reach an existing adapter.
        SharedPreferences date = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = date.getString("dateformat", "");
        String type = CookieUtil.getPreferenceValue(activity, CookieUtil.TimeKeys.prefFileName, CookieUtil.TimeKeys.timeUomKey, Context.MODE_MULTI_PROCESS);
        unitType = type != null ? type : "";

        // The top section is hidden only when isapprover is "1", submitState is "0" and status is
        // "0" or "1". Example: status "1", isapprover "1", submitState "0" hides it; status "2"
        // with the same other values keeps it.
        if ((TextUtils.equals("0", status) && TextUtils.equals("1", isapprover) && TextUtils.equals("0", submitState))
                || (TextUtils.equals("1", status) && TextUtils.equals("1", isapprover) && TextUtils.equals("0", submitState))) {
            this.showTop = false;
        }
    }

    @Override
    public ApproveTimesheet_summary_editbean getItem(int pos) {
        return list.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    /**
     * Marks every row in list as selected but leaves alllist unchanged and does not notify, so the
     * caller must refresh the list for the new icons to show.
     */
    public void selectAll() {

        for (int i = 0; i < list.size(); i++) {
            getItem(i).setSelected(true);
        }
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Holds a row's views plus the position it was last bound to; it is stored as the row's tag
     * and as the tag of its three clickable layouts.
     */
    class SummaryViewHolder {
        private TextView title;
        private TextView dateRange;
        private TextView hours;
        private ImageView checkIcon;
        private LinearLayout checkLayout;
        private LinearLayout iconLayout;
        private LinearLayout wrapLayout;
        private LinearLayout topLayout;
        private TextView timeRange;
        private TextView notes;

        private int position;
    }


    /**
     * Rows are reused, so every value that varies, including the selection icon and top-section
     * visibility, is set again on each call.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SummaryViewHolder vh = null;
        View view = convertView;
        if (view == null) {
            vh = new SummaryViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.approvetimesheet_summary_edit_itemlayout, null);
            vh.title = (TextView) view.findViewById(R.id.tv_edit_pjName);
            vh.dateRange = (TextView) view.findViewById(R.id.tv_edit_from_toTime);
            vh.hours = (TextView) view.findViewById(R.id.tv_edit_hours);
            vh.checkLayout = (LinearLayout) view.findViewById(R.id.linear_edit_check);
            vh.checkIcon = (ImageView) view.findViewById(R.id.ig_edit_check);
            vh.iconLayout = (LinearLayout) view.findViewById(R.id.relayout_edit_ig);
            vh.wrapLayout = (LinearLayout) view.findViewById(R.id.linear_edit_wrapfour);
            vh.timeRange = (TextView) view.findViewById(R.id.tv_edit_btime_dtime);
            vh.notes = (TextView) view.findViewById(R.id.tv_timeapprove_notes);
            vh.topLayout = (LinearLayout) view.findViewById(R.id.ll_top1);
            view.setTag(vh);
        } else {
            vh = (SummaryViewHolder) view.getTag();
        }
        if (getItem(position).isSelected()) {
            vh.checkIcon.setBackgroundResource(R.drawable.select02);
        } else {
            vh.checkIcon.setBackgroundResource(R.drawable.select01);
        }
        if (showTop) {
            vh.topLayout.setVisibility(View.VISIBLE);
        } else {
            vh.topLayout.setVisibility(View.GONE);
        }
        bindItem(position, vh);
        // Updated on every bind because a reused view may now show a different row; onClick reads
        // this value rather than a position captured at creation.
        vh.position = position;
        vh.checkLayout.setTag(vh);
        vh.iconLayout.setTag(vh);
        vh.wrapLayout.setTag(vh);
        vh.checkLayout.setOnClickListener(this);
        vh.iconLayout.setOnClickListener(this);
        vh.wrapLayout.setOnClickListener(this);

        return view;
    }

    private void bindItem(int pos, SummaryViewHolder vh) {
        vh.title.setText(getItem(pos).getDesc());
        vh.dateRange.setText(AppUtils.formatDateByIndexOrDefault(activity, getItem(pos).getDate(), dateFormat));
        // "0" shows hours and "1" shows days. Any other unit shows the worktime without a unit.
        if ("0".equals(unitType)) {
            vh.hours.setText(getItem(pos).getWorktime() + " " + ResourceCache.getInstance(activity).getString(R.string.Hours));
        } else if ("1".equals(unitType)) {
            vh.hours.setText(getItem(pos).getWorktime() + " " + ResourceCache.getInstance(activity).getString(R.string.days));
        } else {
            vh.hours.setText(getItem(pos).getWorktime());
        }
        // A null tswfby counts as "1", which makes the row selectable. An empty flag hides the
        // checkbox.
        String isselectflag = getItem(pos).getTswfby() == null ? "1" : getItem(pos).getTswfby();
        if (!TextUtils.isEmpty(isselectflag)) {
            if (isselectflag.equals("1")) {
                vh.checkLayout.setVisibility(View.VISIBLE);
            } else {
                vh.checkLayout.setVisibility(View.GONE);
            }
        } else {
            vh.checkLayout.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(getItem(pos).getNotes())) {
            vh.notes.setVisibility(View.GONE);
        } else {
            vh.notes.setVisibility(View.VISIBLE);
            String notes = getItem(pos).getNotes() == null ? "" : getItem(pos).getNotes();
            vh.notes.setText(notes);
        }
    }

    /**
     * All three clickable layouts share this listener and find their row through the holder in
     * their tag. Only the icon layout is guarded by CommonUtils.isDebounceElapsed, so taps there
     * are ignored whenever it returns false, while taps on the wrap layout open the timesheet
     * every time.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linear_edit_check:
                SummaryViewHolder vh = (SummaryViewHolder) v.getTag();
                toggleSelect(vh, vh.position);
                break;
            case R.id.relayout_edit_ig:
                if (CommonUtils.isDebounceElapsed()) {
                    SummaryViewHolder vh2 = (SummaryViewHolder) v.getTag();
                    openTimesheet(vh2.position);
                }
                break;
            case R.id.linear_edit_wrapfour:
                SummaryViewHolder vh3 = (SummaryViewHolder) v.getTag();
                openTimesheet(vh3.position);
                break;
        }
    }

    /**
     * world is the row position. A null tswfby counts as "1"; "0", empty or any other value leaves
     * the row unchanged. For "1" the selected state flips, the same object is added to or removed
     * from alllist, and the icon is changed directly without a full refresh.
     */
    private void toggleSelect(SummaryViewHolder vh, int world) {
        String isselectflag = getItem(world).getTswfby()==null?"1":getItem(world).getTswfby();
        if (!TextUtils.isEmpty(isselectflag)){
            if(isselectflag.equals("0")) return;//表示 不可以勾选，也不可以点击编辑

            if (isselectflag.equals("1")) {
                if (getItem(world).isSelected()) {
                    getItem(world).setSelected(false);
                    // remove drops only the first element of alllist equal to this item.
                    alllist.remove(list.get(world));
                    vh.checkIcon.setBackgroundResource(R.drawable.select01);
                } else {
                    getItem(world).setSelected(true);
                    alllist.add(list.get(world));
                    vh.checkIcon.setBackgroundResource(R.drawable.select02);
                }
            }
        }
    }

    /**
     * Only an explicit "0" blocks opening; a null or empty tswfby still opens the screen. All
     * extras are strings: docemp is read from the host activity's own intent, and dateStr is
     * already formatted with dateFormat.
     */
    private void openTimesheet(int arg) {
        if ("0".equals(getItem(arg).getTswfby())) return;
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("tmformat", list.get(arg).getTmformat());
        maps.put("formToDoList", "1");
        maps.put("docemp", activity.getIntent().getStringExtra("docemp"));
        maps.put("reqid", getItem(arg).getReqid());
        maps.put("docid", getItem(arg).getDocid());
        maps.put("dateStr", AppUtils.formatDateByIndexOrDefault(activity, getItem(arg).getDate(), dateFormat));
        maps.put("isCreateNew", "0");
        maps.put("emptype", getItem(arg).getEmptype());
        maps.put("isEndorse", endorse);
        // Starts the screen through ActivityLauncher by its short and fully qualified class names,
        // handing over the extras map.
        ActivityLauncher.getInstance().startActivity(activity,
                ".view.TimeSheetActivity2",
                "com.seltenex.view.TimeSheetActivity2", maps);
    }
}
