/*
 * Shows clock-in and clock-out records awaiting approval as a RecyclerView list, binding each
 * ClockInOutApproveModel into an approve_main_item row. The constructor reads the date format from
 * preferences and resolves four translated labels through ResourceCache once. onBindViewHolder
 * then picks a label by the record's clock type and joins it with the record's time, alongside the
 * notes, employee name, initials, date and selection mark. Taps and long presses go to the
 * IndexedStringCallback given to setItemListener.
 */
package app.approval.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.clockinout.model.ClockInOutApproveModel;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.InitialsHelper;

import app.cache.lookup.ResourceCache;

import java.util.List;

public class ClockInOutAdapter extends RecyclerView.Adapter<ClockInOutAdapter.ClockInOutViewHolder> {

    private Context context;
    private List<ClockInOutApproveModel> items;
    private LayoutInflater inflater;
    private IndexedStringCallback listener;
    private String status;

    private String dateFormat;
    private ResourceCache translator = null;
    /**
     * Each label already ends in ": ", so binding only appends the formatted time.
     */
    String clockInString, clockOutString,breakStartString,breakEndString;
    public ClockInOutAdapter(Context context, List<ClockInOutApproveModel> items, String status) {
        this.context = context;
        this.items = items;
        this.status = status;
        this.inflater = LayoutInflater.from(context);

        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");
        // Labels are resolved here rather than per bind; a later change to the translations does
        // not reach an adapter that already exists.
        this.translator = ResourceCache.getInstance(this.context);
        clockInString = translator.getString2(R.string.CIO_ClockInTime)+": ";
        clockOutString = translator.getString2(R.string.CIO_ClockOutTime)+": ";
        breakStartString = translator.getString2(R.string.CIO_BreakStartTime)+": ";
        breakEndString = translator.getString2(R.string.CIO_BreakEndTime)+": ";

    }

    @Override
    public ClockInOutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        view = inflater.inflate(R.layout.approve_main_item, parent, false);

        return new ClockInOutViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ClockInOutViewHolder holder, final int position) {
        ClockInOutApproveModel model = items.get(position);
        holder.tv_name.setText(model.getEmpname());
        holder.tv_defult.setText(InitialsHelper.getInstance().getInitials(model.getEmpname()));
        holder.tv_topleft.setText(model.getNotes());
        // Time is given as HHmm and shown as HH:mm after the label of the clock type
        if ("0".equals(model.getClockinout())) {
            // Example: code "0" with time "0830" shows the clock-in label, then "08:30". A time
            // shorter than four characters makes substring throw StringIndexOutOfBoundsException,
            // so the value must have at least four characters.
            holder.tv_bottomright.setText(clockInString+model.getTime().substring(0, 2)+":"+model.getTime().substring(2, 4));
        } else if ("1".equals(model.getClockinout())) {
            holder.tv_bottomright.setText(clockOutString+model.getTime().substring(0, 2)+":"+model.getTime().substring(2, 4));
        } else if ("10".equals(model.getClockinout())) {
            holder.tv_bottomright.setText(breakStartString+model.getTime().substring(0, 2)+":"+model.getTime().substring(2, 4));
        } else if ("11".equals(model.getClockinout())) {
            holder.tv_bottomright.setText(breakEndString+model.getTime().substring(0, 2)+":"+model.getTime().substring(2, 4));
        }
        // A formatting failure is swallowed. The date view is cleared and the rest of the row
        // still binds.
        try {
            String dateStr = AppUtils.formatDateByIndexOrDefault(context,model.getDate(),dateFormat);

            holder.tv_bottomleft.setText(dateStr);
        } catch (Exception e) {
            holder.tv_bottomleft.setText("");
        }


        // On either of these version ranges only isSelected decides the mark; otherwise plussign
        // must also equal "0".
        boolean isLowerVersion = CommonUtils.isBgVersion690Range(context) || CommonUtils.isBgVersion680Range(context);
        // Example: on another version, plussign "1" with isSelected true yields false, so the row
        // shows select01.
        boolean condition = isLowerVersion ? model.isSelected() : (TextUtils.equals("0",model.getPlussign()) && model.isSelected());

        // Both branches set a drawable so a recycled holder does not keep the previous row's mark.
        if (condition ) {
            holder.iv_select.setBackground(context.getResources().getDrawable(R.drawable.select02));
        } else {
            holder.iv_select.setBackground(context.getResources().getDrawable(R.drawable.select01));
        }

        // Without a listener at bind time the row gets no handlers, so set the listener before
        // rows bind or notify the adapter afterwards.
        if (listener != null) {
            holder.iv_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code "0" reports a tap on the selection mark at the position captured during
                    // binding.
                    listener.onValueSet(position, "0");
                }
            });

            holder.ll_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code "1" reports a tap on the detail area.
                    listener.onValueSet(position, "1");

                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // Returning false leaves the long press unconsumed.
                    listener.onValueRemoved(position);
                    return false;
                }
            });
        }
    }

    public void setItemListener(IndexedStringCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    /**
     * Holds the views found once per inflated row for reuse across binds.
     */
    class ClockInOutViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_select;
        private TextView tv_topleft;
        private TextView tv_bottomright;
        private TextView tv_bottomleft;
        private TextView tv_defult;
        private TextView tv_name;
        private LinearLayout ll_detail;

        public ClockInOutViewHolder(View itemView) {
            super(itemView);
            iv_select = itemView.findViewById(R.id.iv_select);
            tv_topleft = itemView.findViewById(R.id.tv_topleft);
            tv_bottomright = itemView.findViewById(R.id.tv_bottomright);
            tv_bottomleft = itemView.findViewById(R.id.tv_bottomleft);
            tv_defult = itemView.findViewById(R.id.tv_defult);
            tv_name = itemView.findViewById(R.id.tv_name);
            ll_detail = itemView.findViewById(R.id.ll_detail);
        }
    }

}
