/*
 * Binds ItemUsageDetailModel rows into the itemusage_item_item layout: description, quantity with
 * its unit, and a labelled required date. The mode string decides whether the check column shows
 * and which check image it carries, and only the first row shows the column header. Taps on the
 * check area, taps on the row and long presses all go to one ObjectCallback with the bound
 * position and model. The third argument, "img" or "text", tells the two kinds of tap apart.
 */
package itemusage.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.itemusage.model.ItemUsageDetailModel;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.tool.AppUtils;

import java.util.List;

import app.cache.lookup.ResourceCache;
import app.lookup.PrRequestData;

public class ItemUsageDetailAdapter extends RecyclerView.Adapter<ItemUsageDetailAdapter.DetailViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, so the caller's changes show after a notify call; a null list counts as
     * zero rows.
     */
    private List<ItemUsageDetailModel> items;
    /**
     * Compared with PrRequestData.FLAG_NO and FLAG_YES; any other value leaves the check area's
     * visibility as the inflated or recycled view had it.
     */
    private String mode;
    /**
     * Read from the "config" preferences, empty when unset, and passed to the date formatter for
     * each row.
     */
    private String dateFormat;
    private ObjectCallback listener;

    /**
     * Resolved once here, so binding a row does no resource lookups.
     */
    private String reqDateLabel, itemLabel, quantityLabel;

    public ItemUsageDetailAdapter(Context context, List<ItemUsageDetailModel> models, String mode) {
        items = models;
        this.mode = mode;
        this.context = context;
        inflater = LayoutInflater.from(context);
        SharedPreferences configSettings = context.getSharedPreferences("config",
                Context.MODE_MULTI_PROCESS);
        dateFormat = configSettings.getString("dateformat", "");
        // Two trailing spaces separate the label from the formatted date.
        reqDateLabel = ResourceCache.getInstance(context).getString2(R.string.pur_datereq) + "  ";
        itemLabel = ResourceCache.getInstance(context).getString2(R.string.Pr_EntryFirstPage);
        quantityLabel = ResourceCache.getInstance(context).getString2(R.string.pur_quantity);
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, final int position) {
        final ItemUsageDetailModel model = items.get(position);
        holder.itemDescView.setText(model.getItemdesc());
        // For quantity 5 and unit "pcs" this shows "5(pcs)".
        holder.quantityView.setText(model.getQuantity() + "(" + model.getUomdesc() + ")");
        try {
            String reqDate = AppUtils.formatDateByIndexOrDefault(context, model.getRequireddate(), dateFormat);
            holder.requiredDateView.setText(reqDateLabel + reqDate);
        } catch (Exception e) {
            holder.requiredDateView.setText(reqDateLabel);
        }

        if (PrRequestData.FLAG_NO.equals(mode)) {
            holder.checkLayout.setVisibility(View.GONE);
        } else if (PrRequestData.FLAG_YES.equals(mode)) {
            holder.checkLayout.setVisibility(View.VISIBLE);
            if (model.isChooseStatus()) {
                holder.checkImage.setImageResource(R.drawable.select02);
            } else {
                holder.checkImage.setImageResource(R.drawable.select01);
            }
        }
        // Row 0 alone shows the header, so visibility is set both ways for recycled views.
        if (position == 0) {
            holder.titleLayout.setVisibility(View.VISIBLE);
        } else {
            holder.titleLayout.setVisibility(View.GONE);
        }

        // With no listener set, rows bound now get no handlers, and a recycled view keeps whatever
        // handlers it carried.
        if (listener != null) {
            holder.checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured at bind time, so it goes stale if rows move
                    // without a rebind.
                    listener.onObjectUpdated(position, model, "img");
                }
            });

            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onObjectSet(position, model);
                    // Returning false leaves the long press unconsumed, so other long-press
                    // handling on the view can still run.
                    return false;
                }
            });

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onObjectUpdated(position, model, "text");
                }
            });
        }

    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.itemusage_item_item, parent, false);
        return new DetailViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public void setOnItemClickListener(ObjectCallback listener) {
        this.listener = listener;
    }

    class DetailViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout titleLayout;
        public LinearLayout itemLayout;
        public LinearLayout rejectSignLayout;
        public LinearLayout checkLayout;

        public TextView itemDescView;
        public TextView requiredDateView;
        public TextView quantityView;

        public TextView itemResView;
        public TextView quantityResView;

        public ImageView checkImage;

        public DetailViewHolder(View itemView) {
            super(itemView);
            itemDescView = (TextView) itemView.findViewById(R.id.tv_itemdesc);
            requiredDateView = (TextView) itemView.findViewById(R.id.tv_requireddate);
            quantityView = (TextView) itemView.findViewById(R.id.tv_quantity);

            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            rejectSignLayout = (LinearLayout) itemView.findViewById(R.id.llRejectSign);
            checkLayout = (LinearLayout) itemView.findViewById(R.id.ll_check);
            titleLayout = (LinearLayout) itemView.findViewById(R.id.ll_title);

            checkImage = (ImageView) itemView.findViewById(R.id.iv_check);

            itemResView = (TextView) itemView.findViewById(R.id.tv_itemres);
            quantityResView = (TextView) itemView.findViewById(R.id.tv_quantityres);

            // Labels are the same for every row, so they are set once when the holder is made,
            // using values the adapter constructor already resolved.
            itemResView.setText(itemLabel);
            quantityResView.setText(quantityLabel);
        }

    }
}
