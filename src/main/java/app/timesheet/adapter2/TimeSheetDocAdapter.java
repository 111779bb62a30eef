/*
 * Renders one mixed timesheet list in which each entry's type picks its row: "0" gives a document
 * row with description, status and logged time, and "1" gives a clock row with address, time range
 * and total hours. Any other type gives an empty placeholder. getItemViewType maps the type to a
 * view type, onCreateViewHolder builds the matching BaseViewHolder subclass, and onBindViewHolder
 * passes the whole list and the position to its bind. The work unit and hours suffix are read once
 * in the constructor. Taps and long presses on document and clock rows go to an optional
 * IndexedStringCallback.
 */
package app.timesheet.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.model.TimeSheet;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.CookieUtil;

import java.util.List;

public class TimeSheetDocAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private List<TimeSheet> docs;
    private Context context;
    private IndexedStringCallback itemListener;
    /**
     * Read once from shared preferences, so a unit changed later is not seen until a new adapter
     * is built; a missing value becomes empty, which shows worktime with no unit.
     */
    private String workUnit;
    /**
     * The localized hours word with a leading space, appended to clock totals.
     */
    private String hoursSuffix;

    public TimeSheetDocAdapter(Context context, List<TimeSheet> docs) {
        this.context = context;
        this.docs = docs;

        workUnit = CookieUtil.getPreferenceValue(context,
                CookieUtil.TimeKeys.prefFileName,
                CookieUtil.TimeKeys.timeUomKey,
                Context.MODE_MULTI_PROCESS);
        if (workUnit == null) {
            workUnit = "";
        }

        hoursSuffix = " " + ResourceCache.getInstance(context).getString2(R.string.Hours);
    }

    //VIEW_TYPE:0；
    class DocViewHolder extends BaseViewHolder<List<TimeSheet>> {

        /**
         * Document row views; viewBg shows only when the whole list is this one row.
         */
        TextView tvDesc;
        TextView tvStatus;
        TextView tvHours;
        LinearLayout llClick;
        View viewBg;

        public DocViewHolder(@LayoutRes int resId, ViewGroup parent, int viewType) {
            super(resId, parent, viewType);
            tvDesc=itemView.findViewById(R.id.tv_desc);
            tvStatus=itemView.findViewById(R.id.tv_status);
            tvHours=itemView.findViewById(R.id.tv_hours);
            llClick=itemView.findViewById(R.id.ll_click);
            viewBg=itemView.findViewById(R.id.view_bg);
        }
        @Override
        public void bind(final List<TimeSheet> docModels, final int position) {
            final TimeSheet docModel=docModels.get(position);
            // Example: a list with exactly one entry shows the background view, and with two
            // entries neither row shows it.
            if (docModels.size() == 1 && position == 0) {
                viewBg.setVisibility(View.VISIBLE);
            } else {
                viewBg.setVisibility(View.GONE);
            }
            tvDesc.setText(docModel.getDesc());

            // Status "0" is open, "1" pending and "2" approved; any other code, including "3",
            // falls to the rejected label. equals is called on the row value, so the status must
            // not be null.
            if(docModel.getStatus().equals("0")){
                tvStatus.setText(ResourceCache.getInstance(context).getString2(R.string.ts_calender_open));
            }else if(docModel.getStatus().equals("1")){
                tvStatus.setText(ResourceCache.getInstance(context).getString2(R.string.pending));
            }else if(docModel.getStatus().equals("2")){
                tvStatus.setText(ResourceCache.getInstance(context).getString2(R.string.approved));
            }else{
                tvStatus.setText(ResourceCache.getInstance(context).getString2(R.string.ts_reject));
            }

            String hLogDays = docModel.getWorktime();
            // "0" labels the worktime in hours and "1" in days. Any other unit shows it without a
            // unit.
            if ("0".equals(workUnit)) {
                tvHours.setText(hLogDays + " " + ResourceCache.getInstance(context).getString2(R.string.Hours));
            } else if ("1".equals(workUnit)) {
                tvHours.setText(hLogDays + " " + ResourceCache.getInstance(context).getString2(R.string.days));
            } else {
                tvHours.setText(hLogDays);
            }
            // Listeners are attached only if a callback was set before this bind; both report the
            // row index, and taps use an empty tag.
            if (itemListener != null) {
                llClick.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        itemListener.onValueSet(position, "");
                    }
                });
                llClick.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View arg0) {

                        itemListener.onValueRemoved(position);
                        return false;
                    }
                });
            }
        }
    }

    //VIEW_TYPE:1；
    class ClockViewHolder extends BaseViewHolder<List<TimeSheet>> {
        /**
         * Clock row views; viewLine, like viewBg, shows only for a one-entry list.
         */
        TextView tvAddress;
        TextView tvClock;
        TextView tvTotalTime;
        LinearLayout llClock;
        View viewLine;

        public ClockViewHolder(@LayoutRes int resId, ViewGroup parent, int viewType) {
            super(resId, parent, viewType);
            tvAddress=itemView.findViewById(R.id.tv_address);
            tvClock=itemView.findViewById(R.id.tv_clock);
            tvTotalTime=itemView.findViewById(R.id.tv_totaltime);
            llClock=itemView.findViewById(R.id.ll_clock);
            viewLine=itemView.findViewById(R.id.view);
        }
        @Override
        public void bind(final List<TimeSheet> clockModels, final int position) {
            final TimeSheet clockModel=clockModels.get(position);
            if (clockModels.size() == 1 && position == 0) {
                viewLine.setVisibility(View.VISIBLE);
            } else {
                viewLine.setVisibility(View.GONE);
            }
            tvAddress.setText(clockModel.getAddress());
            // Clock-in and clock-out times must have at least four characters, hour then minute,
            // so "0830" and "1715" show as "08:30 ~ 17:15".
            tvClock.setText(clockModel.getClockin().substring(0, 2) + ":" + clockModel.getClockin().substring(2, 4) + " ~ " + clockModel.getClockout().substring(0, 2) + ":" + clockModel.getClockout().substring(2, 4));
            // Total time gets the hours suffix whatever unit the preference holds.
            tvTotalTime.setText(clockModel.getTotaltime() + hoursSuffix);
            if (itemListener != null) {
                llClock.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        itemListener.onValueSet(position, "");
                    }
                });
                llClock.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View arg0) {

                        itemListener.onValueRemoved(position);
                        return false;
                    }
                });
            }
        }
    }

    //VIEW_TYPE:2；
    class EmptyViewHolder extends BaseViewHolder<List<TimeSheet>> {

        /**
         * Placeholder row for entries of unknown type; it inflates its layout and binds nothing.
         */
        public EmptyViewHolder(@LayoutRes int resId, ViewGroup parent, int viewType) {
            super(resId, parent, viewType);
        }
        @Override
        public void bind(final List<TimeSheet> timeSheetModels, final int position) {
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // onCreateViewHolder returns only these three types, so every holder of this adapter
        // passes the check.
        if (holder instanceof DocViewHolder ||
                holder instanceof ClockViewHolder ||
                holder instanceof EmptyViewHolder) {
            holder.bind(docs,position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports no rows, so getItemViewType is never reached with a null list.
        if (this.docs == null)
            return 0;

        return docs.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type "0" gives a document row, "1" a clock row, and any other value, null included, the
        // empty row.
        if ("0".equals(docs.get(position).getType())) {
            return 0;
        } else if ("1".equals(docs.get(position).getType())) {
            return 1;
        } else
            return 2;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types from getItemViewType pick the layout: 0 for a document, 1 for a clock,
        // anything else the empty layout.
        if (viewType ==0) {
            return new DocViewHolder(R.layout.timesheet_docs_item,parent,viewType);
        }else if (viewType ==1){
            return new ClockViewHolder(R.layout.timesheet_docs_itemclock,parent,viewType);
        }
        return new EmptyViewHolder(R.layout.timesheetempty_layout,parent,viewType);
    }

    /**
     * Set before the list is bound; rows bound earlier keep no listener.
     */
    public void setItemListener(IndexedStringCallback itemListener){
        this.itemListener = itemListener;
    }
}
