/*
 * Binds item usage detail rows into a RecyclerView. Each row shows a description, a quantity with
 * its unit and a required date, plus a check area whose visibility follows the sign passed in.
 * Clicks are not handled here but are forwarded to the ObjectCallback given to
 * setItemClickListener. Tapping the check area reports the flag "img", tapping the row reports
 * "text", and a long press reports the row through onObjectSet. The adapter holds the caller's
 * list by reference, so a caller that changes a row's choose status must call a notify method to
 * redraw it.
 */
package com.seltenex.rm2022101.itemusage;

import android.content.Context;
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
import app.lookup.PrRequestData;

import java.util.List;

public class ItemUsageDetailAdapter extends RecyclerView.Adapter<ItemUsageDetailAdapter.ItemUsageDetailViewHolder> {
    private LayoutInflater inflater;
    private List<ItemUsageDetailModel> items;
    private Context context;
    /**
     * Compared with PrRequestData.FLAG_NO and FLAG_YES in onBindViewHolder; any other value leaves
     * the check layout's visibility as the inflated or recycled row already had it.
     */
    private String sign;
    private String dateFormat;
    private ObjectCallback itemClickListener;

    public ItemUsageDetailAdapter(Context context, List<ItemUsageDetailModel> items, String sign) {
        this.items = items;
        this.context = context;
        this.sign = sign;
        this.inflater = LayoutInflater.from(context);
        // Read once at construction from the "config" preferences, so a later change to the date
        // format is not seen by this adapter.
        this.dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS)
                .getString("dateformat", "");
    }

    @Override
    public ItemUsageDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.itemusage_item_item2022101, parent, false);
        return new ItemUsageDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemUsageDetailViewHolder holder, final int position) {
        final ItemUsageDetailModel model = items.get(position);

        holder.descText.setText(model.getItemdesc());
        // The quantity is followed by the unit in brackets, so quantity 3 with unit "PCS" shows as
        // "3(PCS)".
        holder.qtyText.setText(model.getQuantity() + "(" + model.getUomdesc() + ")");

        // If formatting throws, the raw date string from the model is shown instead, so a bad date
        // cannot stop the row from binding.
        try {
            String formattedRequiredDate = AppUtils.formatDateByIndexOrDefault(context, model.getRequireddate(), dateFormat);
            holder.dateText.setText(formattedRequiredDate);
        } catch (Exception e) {
            holder.dateText.setText(model.getRequireddate());
        }

        if (PrRequestData.FLAG_NO.equals(sign)) {
            holder.checkLayout.setVisibility(View.GONE);
        } else if (PrRequestData.FLAG_YES.equals(sign)) {
            holder.checkLayout.setVisibility(View.VISIBLE);
            // select02 marks a chosen row and select01 an unchosen one; the image is read from the
            // model on every bind, so a toggle shows after notifyDataSetChanged.
            holder.checkImage.setImageResource(model.isChooseStatus() ? R.drawable.select02 : R.drawable.select01);
        }

        // Listeners are attached only when a callback exists at bind time; a callback set later
        // reaches a row only on that row's next bind.
        if (itemClickListener != null) {
            holder.checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onObjectUpdated(position, model, "img");
                }
            });

            holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemClickListener.onObjectSet(position, model);
                    // Returning false leaves the long press unconsumed, so it can still go on to
                    // open a context menu after the row has been reported through onObjectSet.
                    return false;
                }
            });

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onObjectUpdated(position, model, "text");
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    public void setItemClickListener(ObjectCallback listener) {
        this.itemClickListener = listener;
    }

    /**
     * Looks up the row's views once per inflated row, so onBindViewHolder only sets values on
     * them.
     */
    class ItemUsageDetailViewHolder extends RecyclerView.ViewHolder {
        public TextView descText;
        public TextView dateText;
        public TextView qtyText;
        public LinearLayout itemLayout;
        public LinearLayout rejectSignLayout;
        public LinearLayout checkLayout;
        public ImageView checkImage;

        public ItemUsageDetailViewHolder(View itemView) {
            super(itemView);
            descText = (TextView) itemView.findViewById(R.id.tv_itemdesc);
            dateText = (TextView) itemView.findViewById(R.id.tv_requireddate);
            qtyText = (TextView) itemView.findViewById(R.id.tv_quantity);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            rejectSignLayout = (LinearLayout) itemView.findViewById(R.id.llRejectSign);
            checkLayout = (LinearLayout) itemView.findViewById(R.id.ll_check);
            checkImage = (ImageView) itemView.findViewById(R.id.iv_check);
        }
    }
}
