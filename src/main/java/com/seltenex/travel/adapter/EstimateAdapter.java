/*
 * Binds TravelEstimateListModel items to travel_estimate_item rows that show the request date, the
 * expense code description and the amount, with an optional selection icon and a column header on
 * the first row. The constructor reads its settings once: the date format from the config
 * preferences, two header labels from ResourceCache, and the single-currency flag. An existing
 * adapter does not pick up later changes to those preferences. The ViewHolder reads the labels
 * from the enclosing adapter, so they are set before any holder exists. Taps reach the
 * IndexedStringCallback with the position and "item" or "select", so one callback can tell the two
 * targets apart.
 */
package com.seltenex.travel.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.travel.model.TravelEstimateListModel;

import java.util.List;

public class EstimateAdapter extends RecyclerView.Adapter<EstimateAdapter.EstimateViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private List<TravelEstimateListModel> items;
    /**
     * Only the value "1" turns on the selection icon. Any other value, null included, hides it.
     */
    private String selectMode;
    private String dateFormat;
    private String documentsLabel, moneyLabel;
    private String showCurrency;
    private IndexedStringCallback listener;

    public EstimateAdapter(Context context, List<TravelEstimateListModel> items, String selectMode) {
        this.context = context;
        this.items = items;
        this.selectMode = selectMode;

        this.inflater = LayoutInflater.from(context);
        // If the dateformat key is missing, this is the empty string, and it is handed to the date
        // formatter unchanged.
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");

        ResourceCache cache = ResourceCache.getInstance(context);
        documentsLabel = cache.getString2(R.string.expense_documents);
        moneyLabel = cache.getString2(R.string.Travel_Money);

        // onBindViewHolder compares this against "1" to decide whether the currency code follows
        // the amount.
        showCurrency=CookieUtil.getPreferenceValue(context, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey,  Context.MODE_MULTI_PROCESS);
    }

    @NonNull
    @Override
    public EstimateAdapter.EstimateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.travel_estimate_item, parent, false);

        return new EstimateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EstimateViewHolder holder, int position) {
        TravelEstimateListModel estimate = items.get(position);

        // A date that cannot be formatted is left empty so the rest of the row still binds.
        try {
            String reqdate = AppUtils.formatDateByIndexOrDefault(context, estimate.getReqdate(), dateFormat);
            holder.dateText.setText(reqdate);
        } catch (Exception e){
            holder.dateText.setText("");
        }

        holder.expCodeText.setText(estimate.getExpcodedesc());

        // With the flag set to "1", an amount of 120.00 in currency USD reads "120.00 USD".
        // Otherwise the amount is shown alone.
        if(TextUtils.equals("1",showCurrency)){
            holder.amountText.setText(estimate.getAmount()+" "+ estimate.getCurrency());
        }else{
            holder.amountText.setText(estimate.getAmount());
        }

        // Holders are recycled, so every branch sets both the visibility and the drawable. A
        // reused row never keeps the previous item's selection state.
        if (TextUtils.equals("1", selectMode)) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            if (estimate.isIsselect()){
                holder.selectIcon.setBackgroundResource(R.drawable.select02);
            } else {
                holder.selectIcon.setBackgroundResource(R.drawable.select01);
            }
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }

        // The column header is shown only above the first row
        if (position == 0) {
            holder.titleLayout.setVisibility(View.VISIBLE);
        } else {
            holder.titleLayout.setVisibility(View.GONE);
        }

        // Both handlers capture the position at bind time. If no listener is set yet, this row
        // gets no click handlers.
        if(listener != null){
            holder.tipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onValueSet(position, "item");
                }
            });

            holder.selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onValueSet(position, "select");
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    class EstimateViewHolder extends RecyclerView.ViewHolder {
        TextView typeText, moneyText, expCodeText, dateText, amountText;
        ImageView selectIcon;
        LinearLayout titleLayout, tipLayout;

        public EstimateViewHolder(@NonNull View itemView) {
            super(itemView);

            typeText = itemView.findViewById(R.id.tv_typeres);
            moneyText = itemView.findViewById(R.id.tv_moneyres);
            expCodeText = itemView.findViewById(R.id.tv_expcodedesc);
            dateText = itemView.findViewById(R.id.tv_reqdate);
            amountText = itemView.findViewById(R.id.tv_amount);
            selectIcon = itemView.findViewById(R.id.iv_select);
            titleLayout = itemView.findViewById(R.id.ll_title);
            tipLayout = itemView.findViewById(R.id.ll_tip);
            // The header texts do not depend on the item, so they are set once per holder instead
            // of on every bind.
            typeText.setText(documentsLabel);
            moneyText.setText(moneyLabel);
        }
    }


    /**
     * Must be set before rows are bound, because the handlers are attached during
     * onBindViewHolder.
     */
    public void setOnItemClickListener(IndexedStringCallback callback){
        this.listener = callback;
    }
}
