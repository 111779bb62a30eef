/*
 * Shows timesheet documents in a ListView, one row per TimesheetDoc with its id, date range,
 * description, worktime and a reject marker. Date format and time unit are read from preferences
 * in the constructor and applied to every row. Each row keeps a holder in its view tag, so views
 * are looked up by id only when a row is first inflated.
 */
package app.timesheet.adapter;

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

import com.seltenex.R;
import com.seltenex.model.TimesheetDoc;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CookieUtil;

import app.cache.lookup.ResourceCache;

import java.util.List;

public class TimesheetAdapter extends BaseAdapter {

    private Context context;
    private List<TimesheetDoc> docs;
    private String logTag = "TimeSheetAdapter";
    private LayoutInflater inflater;
    /**
     * Filled from the "config" preferences in the constructor, "" when the key is missing, and
     * passed to AppUtils.formatDateByIndexOrDefault for both ends of the date range.
     */
    private String dateFormat = null;
    /**
     * Time unit from the time preferences; null is stored as "", so the comparisons in getView
     * need no null check.
     */
    protected String unitType = "";
    /**
     * The date format and unit read here stay fixed for the adapter's lifetime.
     */
    public TimesheetAdapter(Context context, List<TimesheetDoc> docs) {
        this.context = context;
        this.docs = docs;
        inflater = LayoutInflater.from(context);
        if (dateFormat == null) {
            SharedPreferences date = context.getSharedPreferences("config",
                    Context.MODE_MULTI_PROCESS);
            dateFormat = date.getString("dateformat", "");

        }
        String type = CookieUtil.getPreferenceValue(context,
                CookieUtil.TimeKeys.prefFileName,
                CookieUtil.TimeKeys.timeUomKey, Context.MODE_MULTI_PROCESS);
        unitType = type!=null?type:"";
    }

    /**
     * Same setup as the two-argument constructor.
     */
    public TimesheetAdapter(Context context, List<TimesheetDoc> datas,
                            Handler handler) {
        this.context = context;
        this.docs = datas;
        inflater = LayoutInflater.from(context);
        if (dateFormat == null) {
            SharedPreferences date = context.getSharedPreferences("config",
                    Context.MODE_MULTI_PROCESS);
            dateFormat = date.getString("dateformat", "");
        }
        String type = CookieUtil.getPreferenceValue(context,
                CookieUtil.TimeKeys.prefFileName,
                CookieUtil.TimeKeys.timeUomKey, Context.MODE_MULTI_PROCESS);
        unitType = type!=null?type:"";
    }

    /**
     * Caches the row views found once per inflation; position records the row last bound.
     */
    class TimesheetViewHolder {
        private TextView day1Text;
        private TextView day2Text;
        private TextView day3Text;
        private TextView day4Text;

        private TextView deleteItem1;
        private TextView submitItem2;
        private TextView deleteItem2;
        private ImageView arrowIcon;

        private LinearLayout showItemLayout;
        private LinearLayout rejectSignLayout;
        private TextView hoursText;

        public int position;

        public TimesheetViewHolder(TextView day1Text, TextView day2Text,
                                   TextView day3Text, TextView day4Text, TextView deleteItem1,
                                   TextView submitItem2, TextView deleteItem2, ImageView arrowIcon,
                                   LinearLayout showItemLayout, LinearLayout rejectSignLayout,
                                   TextView hoursText) {
            super();
            this.day1Text = day1Text;
            this.day2Text = day2Text;
            this.day3Text = day3Text;
            this.day4Text = day4Text;
            this.deleteItem1 = deleteItem1;
            this.submitItem2 = submitItem2;
            this.deleteItem2 = deleteItem2;
            this.arrowIcon = arrowIcon;
            this.showItemLayout = showItemLayout;
            this.rejectSignLayout = rejectSignLayout;
            this.hoursText = hoursText;

        }
    }

    @Override
    public TimesheetDoc getItem(int pos) {
        return docs.get(pos);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for one.
        if (docs == null) {
            return 0;
        }
        return docs.size();
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    /**
     * Either inflates a new row and builds its holder or reuses the holder in the tag, then sets
     * every per-document value again. Text colors are set only on inflation because they are the
     * same for every row and stay on a reused view.
     */
    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        View view;
        final TimesheetViewHolder vh;
        final TimesheetDoc doc = getItem(position);
        if (contentView == null) {
            view = inflater.inflate(R.layout.timesheet_layout_child_cal1, null);
            vh = new TimesheetViewHolder((TextView) view.findViewById(R.id.calDay_child01),
                    (TextView) view.findViewById(R.id.calDay_child02),
                    (TextView) view.findViewById(R.id.calDay_child03),
                    (TextView) view.findViewById(R.id.calDay_child04),
                    (TextView) view.findViewById(R.id.item1_delete),
                    (TextView) view.findViewById(R.id.item2_submit),
                    (TextView) view.findViewById(R.id.item2_delete),
                    (ImageView) view.findViewById(R.id.cal_imgArrows),
                    (LinearLayout) view.findViewById(R.id.cal_showItem),
                    (LinearLayout) view.findViewById(R.id.reject_sign),
                    (TextView) view.findViewById(R.id.tv_hour)
            );
            vh.day1Text.setTextColor(Color.BLACK);
            vh.day2Text.setTextColor(context.getResources().getColor(
                    R.color.greay));
            vh.day3Text.setTextColor(context.getResources().getColor(
                    R.color.greay));
            vh.day4Text.setTextColor(context.getResources().getColor(
                    R.color.greay));
            view.setTag(vh);

        } else {
            view = contentView;
            vh = (TimesheetViewHolder) view.getTag();
        }

        // The reject marker shows only for status "3", "4" or "9"; every other status hides it,
        // which also clears a marker left on a reused view.
        if (doc.getStatus().equals("3")
                || doc.getStatus().equals("4")
                || doc.getStatus().equals("9")) {
            vh.rejectSignLayout.setVisibility(View.VISIBLE);
        } else {
            vh.rejectSignLayout.setVisibility(View.GONE);
        }
        vh.day1Text.setText(doc.getDocid());
        // Both dates use the same format and are joined with "~", so a formatted begin date B and
        // end date E show as "B~E".
        vh.day2Text.setText(AppUtils.formatDateByIndexOrDefault(context, doc.getBdate(),dateFormat) + "~" + AppUtils.formatDateByIndexOrDefault(context, doc.getEdate(),dateFormat));
        vh.day3Text.setText(doc.getDocdesc());
        // Units "0" (hours) and "1" (days) are named; any other unit shows the worktime alone.
        if ("0".equals(unitType)) {
            // Example: worktime "8" with unit "0" shows "8 " followed by the Hours string.
            vh.hoursText.setText(doc.getWorktime() + " " + ResourceCache.getInstance(context).getString(R.string.Hours));
        } else if ("1".equals(unitType)) {
            vh.hoursText.setText(doc.getWorktime() + " " + ResourceCache.getInstance(context).getString(R.string.days));
        } else {
            vh.hoursText.setText(doc.getWorktime());
        }
        vh.position = position;
        return view;
    }

}
