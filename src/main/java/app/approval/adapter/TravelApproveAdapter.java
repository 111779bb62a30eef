/*
 * Binds ModelTravelMainApprove rows into the approve_main_item layout, showing document
 * description, requester name and initials, a start-to-end date range and the requested day count.
 * The constructor reads the date format from preferences and resolves the localized days label
 * through ResourceCache, both once. onBindViewHolder applies them to each row and attaches
 * callbacks that forward the row position to an IndexedStringCallback set through setListener.
 * Only rows bound after the listener is set get those handlers.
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
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.InitialsHelper;
import com.seltenex.travel.ModelTravelMainApprove;
import app.cache.lookup.ResourceCache;

import java.util.List;

public class TravelApproveAdapter extends RecyclerView.Adapter<TravelApproveAdapter.TravelApproveViewHolder> {
    /**
     * Kept by reference; getItemCount and onBindViewHolder read it live, so changes need a
     * notification. A null list shows nothing.
     */
    private List<ModelTravelMainApprove> items;
    private LayoutInflater inflater;
    private String keyword;
    private IndexedStringCallback listener;
    private Context context;
    private String dateFormat;
    /**
     * Resolved once at construction and appended after every day count, so a later language change
     * needs a new adapter.
     */
    private String daysLabel;
    public TravelApproveAdapter(Context context, List<ModelTravelMainApprove> items,String keyword) {
        this.context = context;
        this.items = items;
        this.keyword=keyword;
        this.inflater = LayoutInflater.from(context);
        SharedPreferences sp = context.getSharedPreferences("config",
                Context.MODE_MULTI_PROCESS);
        dateFormat = sp.getString("dateformat", "");
        ResourceCache resourceCache=ResourceCache.getInstance(context);
        daysLabel =resourceCache.getString2(R.string.days);
    }

    @Override
    public TravelApproveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.approve_main_item, parent, false);
        return new TravelApproveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TravelApproveViewHolder holder, final int position){

        ModelTravelMainApprove item=items.get(position);
        holder.docDesc.setText(item.getDocdesc());
        holder.docEmpName.setText(item.getDocempname());
        // Here empName holds the initials of docempname, shown in the tv_defult view, while
        // docEmpName shows the full name.
        holder.empName.setText(InitialsHelper.getInstance().getInitials(item.getDocempname()));// 显示首字母
        // A throw while formatting either date clears the range text; the rest of the row is
        // still bound.
        try {
            String d1 = AppUtils.formatDateByIndexOrDefault(context, item.getSdate(), dateFormat);
            String d2 = AppUtils.formatDateByIndexOrDefault(context, item.getEdate(), dateFormat);
            // The range is joined with " ~ ", spaces included, for example "start ~ end".
            holder.dateRange.setText(d1 + " ~ " + d2);

        } catch (Exception e) {
            holder.dateRange.setText("");
        }

        // Example: reqdays "3" gives "3 " followed by the days label. A null reqdays would print
        // as "null".
        holder.reqDays.setText(item.getReqdays()+" "+ daysLabel);

        // With either version check true, only isSelected decides the icon. Otherwise select02
        // appears only for a selected row whose plussign is "0".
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

        // No handlers are added from this bind when the listener is null. The position each
        // callback reports is the one captured at this bind.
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
                    // Asks the listener to remove this row's index and returns false, so the long
                    // press is left unconsumed.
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
        // A null list reports zero rows.
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up each view once per inflated row. Field names differ from their view ids, so reqDays
     * lives in tv_bottomright and dateRange in tv_bottomleft.
     */
    class TravelApproveViewHolder extends RecyclerView.ViewHolder {

        TextView empName,docEmpName,reqDays,dateRange,docDesc;
        ImageView selectIcon;
        LinearLayout detailLayout;

        public TravelApproveViewHolder(View itemView) {
            super(itemView);
            selectIcon = itemView.findViewById(R.id.iv_select);
            docDesc=itemView.findViewById(R.id.tv_topleft);
            dateRange=itemView.findViewById(R.id.tv_bottomleft);
            reqDays=itemView.findViewById(R.id.tv_bottomright);
            empName=itemView.findViewById(R.id.tv_defult);
            docEmpName=itemView.findViewById(R.id.tv_name);
            detailLayout = itemView.findViewById(R.id.ll_detail);

        }
    }
}
