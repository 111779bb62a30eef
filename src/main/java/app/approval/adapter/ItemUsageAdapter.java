/*
 * Turns a list of ItemUsageListModel entries into rows of the approve_main_item2linedocnumber
 * layout. The constructor caches the date format and the request-date label. onBindViewHolder
 * fills the name, initials, description, the optional document number, the labelled request date
 * and the selection icon. The icon rule depends on two CommonUtils checks made on each bind.
 * Clicks are forwarded by position to the IndexedStringCallback set through setItemListener.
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
import com.seltenex.item_usage_requisition.ItemUsageListModel;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import app.cache.lookup.ResourceCache;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.InitialsHelper;

import java.util.List;

/**
 * Adapter for ItemUsage module.
 */
public class ItemUsageAdapter extends RecyclerView.Adapter<ItemUsageAdapter.ItemUsageViewHolder> {

    private LayoutInflater inflater;
    private Context context;

    /**
     * Held by reference, not copied; both getItemCount and onBindViewHolder read it directly, so
     * the caller must notify the adapter of changes.
     */
    private List<ItemUsageListModel> items;
    private IndexedStringCallback itemListener;
    /**
     * Stored from the constructor; no method shown reads it.
     */
    private String extra;

    /**
     * Empty string when the "config" preferences have no "dateformat" entry.
     */
    private String dateFormat;
    /**
     * Built once as the resource text plus ": ", so each row shows it followed by the formatted
     * request date.
     */
    private String reqDateLabel;
    private ResourceCache resourceHelper = null;

    public ItemUsageAdapter(Context context, List<ItemUsageListModel> list, String extra) {
        this.context = context;
        this.items = list;
        this.extra = extra;
        this.inflater = LayoutInflater.from(this.context);
        SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = pref.getString("dateformat", "");
        resourceHelper = ResourceCache.getInstance(context);
        reqDateLabel = resourceHelper.getString2(R.string.pur_datereq) + ": ";
    }

    @Override
    public void onBindViewHolder(final ItemUsageViewHolder holder, final int position) {
        ItemUsageListModel itemUsageListModel = this.items.get(position);
        holder.nameText.setText(itemUsageListModel.getEmpname());
        holder.defaultText.setText(InitialsHelper.getInstance().getInitials(itemUsageListModel.getEmpname()));
        holder.topLeftText.setText(itemUsageListModel.getDocdesc());
        // Null or empty document numbers hide the view; otherwise it is made visible again, since
        // a recycled holder may have hidden it.
        String docnum = itemUsageListModel.getDocnumber();
        if(TextUtils.isEmpty(docnum)){
            holder.docNumberText.setVisibility(View.GONE);
        }else {
            holder.docNumberText.setVisibility(View.VISIBLE);
            holder.docNumberText.setText(docnum);
        }
        // An exception while formatting the request date leaves only this line empty.
        try {
            String reqDate = AppUtils.formatDateByIndexOrDefault(context, itemUsageListModel.getReqdate(), dateFormat);
            holder.bottomLeftText.setText(reqDateLabel + reqDate);
        } catch (Exception e) {
            holder.bottomLeftText.setText("");
        }

        // Evaluated on every bind; when either check is true, the selection icon follows
        // isSelected() alone and plussign is ignored.
        boolean isBg = CommonUtils.isBgVersion680Range(context) || CommonUtils.isBgVersion690Range(context);
        if (isBg) {
            if (itemUsageListModel.isSelected()) {
                holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select02));
            } else {
                holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select01));
            }
        } else {
            // In the other case, select02 needs plussign exactly "0" and a selected item; any
            // other combination shows select01.
            if (TextUtils.equals("0", itemUsageListModel.getPlussign())) {
                if (itemUsageListModel.isSelected()) {
                    holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select02));
                } else {
                    holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select01));
                }
            } else {
                holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select01));
            }
        }

        // Handlers are set only when a listener exists at bind time; the field is read again when
        // a click happens.
        if (itemListener != null) {
            holder.selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "0" identifies a tap on the selection icon, sent with the position captured
                    // when the row was bound.
                    itemListener.onValueSet(position, "0");
                }
            });
            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "1" identifies a tap on the detail area of the same row.
                    itemListener.onValueSet(position, "1");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onValueRemoved(position);
                    // false leaves the long press unconsumed after onValueRemoved is notified.
                    return false;
                }
            });
        }
    }


    @Override
    public ItemUsageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This list uses the two-line layout that contains tv_docnumber, which ItemUsageViewHolder
        // needs.
        View view = inflater.inflate(R.layout.approve_main_item2linedocnumber,parent, false);
        ItemUsageViewHolder holder = new ItemUsageViewHolder(view);
        return holder;
    }

    /**
     * Rows bound before this call have no click handlers until they are bound again.
     */
    public void setItemListener(IndexedStringCallback itemListener) {
        this.itemListener = itemListener;
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return this.items == null ? 0 : this.items.size();
    }

    class ItemUsageViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView defaultText;
        TextView topLeftText;
        TextView bottomLeftText;

        TextView docNumberText;
        ImageView selectIcon;
        LinearLayout detailLayout;

        /**
         * Generic findViewById infers the view types, so no casts are needed; each id must exist
         * in approve_main_item2linedocnumber.
         */
        public ItemUsageViewHolder(View itemView) {
            super(itemView);
            selectIcon = itemView.findViewById(R.id.iv_select);
            topLeftText = itemView.findViewById(R.id.tv_topleft);
            bottomLeftText = itemView.findViewById(R.id.tv_bottomleft);
            defaultText = itemView.findViewById(R.id.tv_defult);
            nameText = itemView.findViewById(R.id.tv_name);
            detailLayout = itemView.findViewById(R.id.ll_detail);
            docNumberText = itemView.findViewById(R.id.tv_docnumber);

        }
    }
}
