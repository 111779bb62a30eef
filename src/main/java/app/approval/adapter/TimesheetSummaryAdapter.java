/*
 * Binds ApproveTimesheet_Summary_bean rows into the two-line approve_main_item2line layout,
 * showing employee name and initials, document description and a begin-to-end date range. No
 * amount is shown, so only the date format is read from the "config" preferences, once, in the
 * constructor. onBindViewHolder sets the texts, chooses the selection icon, then attaches click
 * callbacks that forward the row position to an IndexedStringCallback. That callback must be
 * registered with setListener before binding for rows to respond.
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
import com.seltenex.model.ApproveTimesheet_Summary_bean;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.InitialsHelper;

import java.util.List;

public class TimesheetSummaryAdapter extends RecyclerView.Adapter<TimesheetSummaryAdapter.TimesheetSummaryViewHolder> {
    /**
     * Stored by reference and read live, so the owner must notify the adapter after changing it. A
     * null list gives zero rows.
     */
    private List<ApproveTimesheet_Summary_bean> items;
    private LayoutInflater inflater;
    private String keyword;
    private IndexedStringCallback listener;
    private Context context;
    /**
     * Empty when "dateformat" is missing from preferences; read only at construction, so later
     * changes need a new adapter.
     */
    private String dateFormat;
    public TimesheetSummaryAdapter(Context context, List<ApproveTimesheet_Summary_bean> items,String keyword) {
        this.context = context;
        this.items = items;
        this.keyword=keyword;
        this.inflater = LayoutInflater.from(context);
        SharedPreferences sp = context.getSharedPreferences("config",
                Context.MODE_MULTI_PROCESS);
        dateFormat = sp.getString("dateformat", "");

    }

    @Override
    public TimesheetSummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.approve_main_item2line, parent, false);
        return new TimesheetSummaryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TimesheetSummaryViewHolder holder, final int position){

        ApproveTimesheet_Summary_bean item=items.get(position);
        holder.name.setText(item.getEmpname());
        holder.defaultLabel.setText(InitialsHelper.getInstance().getInitials(item.getEmpname()));// 显示首字母
        holder.topLeft.setText(item.getDocdesc());
        // Both dates are formatted before any text is set, so a throw from either leaves
        // bottomLeft empty. The range is joined with "~" and no spaces, e.g. "start~end".
        try {
            String d1 = AppUtils.formatDateByIndexOrDefault(context, item.getBdate(), dateFormat);
            String d2 = AppUtils.formatDateByIndexOrDefault(context, item.getEdate(), dateFormat);
            holder.bottomLeft.setText(d1 + "~" + d2);
        } catch (Exception e) {
            holder.bottomLeft.setText("");
        }



        // If either version check is true, the icon shows only whether the row is selected.
        // Otherwise, plussign "0" lets selection show, and any other value, null included, keeps
        // select01.
        if (CommonUtils.isBgVersion680Range(context)||CommonUtils.isBgVersion690Range(context)) {
            if (item.isSelected() == true) {
                holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select02));
            }else{
                holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select01));
            }
        } else {
            if (TextUtils.equals("0", item.getPlussign())) {
                if (item.isSelected() == true) {
                    holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select02));
                } else {
                    holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select01));
                }
            }else{
                holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select01));
            }
        }

        // Handlers come only from a listener present at this bind. Each callback passes the
        // position captured here, with "0" meaning the select icon was tapped and "1" the detail
        // area.
        if (listener != null) {
            holder.selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onValueSet(position, "0");
                }
            });

            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onValueSet(position, "1");
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Reports this row's index for removal. Returning false means the long press
                    // is not marked consumed.
                    listener.onValueRemoved(position);
                    return false;
                }
            });
        }

    }

    public void setListener(IndexedStringCallback listener) {
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        // Null list yields zero instead of throwing.
        return items == null ? 0 : items.size();
    }
    /**
     * Finds the row's views once per inflated row. It has no amount field, matching the two-line
     * layout.
     */
    class TimesheetSummaryViewHolder extends RecyclerView.ViewHolder {

        TextView name,defaultLabel,bottomLeft,topLeft;
        ImageView selectIcon;
        LinearLayout detailLayout;

        public TimesheetSummaryViewHolder(View itemView) {
            super(itemView);
            selectIcon = itemView.findViewById(R.id.iv_select);
            topLeft=itemView.findViewById(R.id.tv_topleft);
            bottomLeft=itemView.findViewById(R.id.tv_bottomleft);
            defaultLabel=itemView.findViewById(R.id.tv_defult);
            name=itemView.findViewById(R.id.tv_name);
            detailLayout = itemView.findViewById(R.id.ll_detail);

        }
    }
}
