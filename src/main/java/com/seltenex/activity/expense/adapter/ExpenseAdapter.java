/*
 * Binds ExpenseOPA entries to RecyclerView rows of the expense_detailsitem_item2021 layout. The
 * date format, the currency display setting and the reimbursable label are read once in the
 * constructor and reused for every row. Amounts carry the constructor's currency unless the
 * setting or an empty currency drops it. Taps and long presses reach the IndexedStringCallback set
 * through setOnItemClickListener, together with the row's position.
 */
package com.seltenex.activity.expense.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.model.ExpenseOPA;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CookieUtil;

import java.util.List;

/**
 * The open expense lines of one type (ExpensePirvateListingActivity): project, date, amount,
 * reimbursable amount and notes. A tap reports onValueSet, a long press onValueRemoved (the
 * screen's context menu then deletes the line).
 */
public class ExpenseAdapter extends RecyclerView.Adapter<ExpenseAdapter.ExpenseViewHolder> {
    private Context context;
    private List<ExpenseOPA> items;
    private String currency;
    private LayoutInflater inflater;
    private IndexedStringCallback itemListener;
    private String dateFormat;
    private String showCurrency;
    private String reimbursLabel;

    public ExpenseAdapter(Context context, List<ExpenseOPA> items, String currency) {
        this.context = context;
        this.items = items;
        this.currency = currency;
        this.inflater = LayoutInflater.from(context);
        // Read from the shared "config" preferences; a missing key yields an empty format, which
        // is passed to the date formatter unchanged.
        this.dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        this.showCurrency = CookieUtil.getPreferenceValue(context, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);
        this.reimbursLabel = ResourceCache.getInstance(context).getString2(R.string.reimableamount);
    }

    /**
     * Replaces the whole list and redraws every row; there is no per-item change notice.
     */
    public void setItems(List<ExpenseOPA> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(IndexedStringCallback itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public ExpenseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExpenseViewHolder(inflater.inflate(R.layout.expense_detailsitem_item2021, parent, false));
    }

    @Override
    public void onBindViewHolder(ExpenseViewHolder holder, final int position) {
        ExpenseOPA item = items.get(position);
        holder.descText.setText(item.getProjdesc());
        try {
            // Any exception from formatting, such as an unreadable date, leaves the date blank
            // instead of stopping the bind.
            holder.dateText.setText(AppUtils.formatDateByIndexOrDefault(context, item.getDate(), dateFormat));
        } catch (Exception e) {
            holder.dateText.setText("");
        }
        // As on the list screen: a currency setting of "0" shows the amount alone.
        String suffix = "0".equals(showCurrency) || TextUtils.isEmpty(currency) ? "" : " " + currency;
        // An empty or null currency also drops the suffix. Otherwise a total of 25.00 with
        // currency EUR shows "25.00 EUR", and the reimbursable amount gets the same suffix.
        holder.amountText.setText(item.getTotalamt() + suffix);
        holder.reimbursAmountText.setText(item.getReimbamt() + suffix);
        holder.notesText.setText(item.getNotes());
        // Hidden when the notes are empty or null, so the row collapses instead of leaving a blank
        // line.
        holder.notesText.setVisibility(TextUtils.isEmpty(item.getNotes()) ? View.GONE : View.VISIBLE);
        // With no listener set, no click handlers are attached at all.
        if (itemListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the bound position with an empty value.
                    itemListener.onValueSet(position, "");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onValueRemoved(position);
                    // Not consumed, so the list's context menu opens.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * An inner (non-static) class so it can read the adapter's reimbursLabel. That label is
     * written into the fixed caption view once per holder, since it is the same for every row.
     */
    class ExpenseViewHolder extends RecyclerView.ViewHolder {
        TextView descText, dateText, amountText, notesText, reimbursAmountText;

        public ExpenseViewHolder(View itemView) {
            super(itemView);
            descText = (TextView) itemView.findViewById(R.id.tv_typedesc);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            amountText = (TextView) itemView.findViewById(R.id.tv_amount);
            notesText = (TextView) itemView.findViewById(R.id.tv_notes);
            reimbursAmountText = (TextView) itemView.findViewById(R.id.tv_reimbursamount);
            ((TextView) itemView.findViewById(R.id.tv_reimbursamountres)).setText(reimbursLabel);
        }
    }
}
