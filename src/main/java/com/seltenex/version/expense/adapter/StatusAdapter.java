/*
 * Renders each expense document summary as a row with its id, date, description, amount and a
 * status icon, and offers a context menu whose items depend on the document's status. A long press
 * first stores the pressed position and reports it through onValueRemoved, then returns false so
 * the view goes on to build the context menu, which reads that stored position. A plain click
 * reports the position through onValueSet. The menu item ids 1, 2 and 3 are the ones the owning
 * fragment switches on when an item is chosen.
 */
package com.seltenex.version.expense.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.version.model.expense.ExpenseStatusModel;

import java.util.List;

public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.StatusViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<ExpenseStatusModel> statuses;
    private String dateFormat;
    private String amountMode;
    private IndexedStringCallback itemListener;
    /**
     * Written by the long-click listener and read by onCreateContextMenu; the long-press order
     * makes sure it is set before the menu is built.
     */
    private int longPressPosition;

    public StatusAdapter(Context context, List<ExpenseStatusModel> statuses) {
        this.context = context;
        this.statuses = statuses;
        this.inflater = LayoutInflater.from(context);
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        this.dateFormat = prefs.getString("dateformat", "");
        // Same display mode source as the detail rows: only "1" appends the currency.
        this.amountMode = CookieUtil.getPreferenceValue(context, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);
    }

    @Override
    public int getItemCount() {
        return statuses == null ? 0 : statuses.size();
    }

    @Override
    public void onBindViewHolder(StatusViewHolder holder, int position) {
        final ExpenseStatusModel status = statuses.get(position);

        holder.docIdText.setText(status.getDocid());

        try {
            holder.dateText.setText(AppUtils.formatDateByIndexOrDefault(context, status.getDate(), dateFormat));
        } catch (Exception e) {
            holder.dateText.setText("");
        }

        holder.docDescText.setText(status.getDocdesc());

        if (TextUtils.equals("1", amountMode)) {
            holder.amountText.setText(status.getAmount() + " " + status.getCurrency());
        } else {
            holder.amountText.setText(status.getAmount());
        }

        // Status "4" or "9" shows the icon; every other value, null included, hides it, which also
        // resets a recycled row.
        holder.statusIcon.setVisibility("4".equals(status.getStatus()) || "9".equals(status.getStatus()) ? View.VISIBLE : View.GONE);

        if (itemListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onValueSet(position, "");
                }
            });
            // Attached only when a listener is present, so without one no position is stored for
            // the menu.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    longPressPosition = position;
                    itemListener.onValueRemoved(position);
                    // Returning false leaves the long press unconsumed, so the context menu
                    // registered in the holder still opens.
                    return false;
                }
            });
        }
    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.expense_status_item2021, parent, false);
        return new StatusViewHolder(view);
    }

    public void setItemListener(IndexedStringCallback itemListener) {
        this.itemListener = itemListener;
    }

    class StatusViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        TextView docIdText;
        ImageView statusIcon;
        TextView dateText;
        TextView docDescText;
        TextView amountText;

        public StatusViewHolder(View itemView) {
            super(itemView);

            this.docIdText = (TextView) itemView.findViewById(R.id.tv_docid);
            this.statusIcon = (ImageView) itemView.findViewById(R.id.iv_status);
            this.dateText = (TextView) itemView.findViewById(R.id.tv_date);
            this.docDescText = (TextView) itemView.findViewById(R.id.tv_docdesc);
            this.amountText = (TextView) itemView.findViewById(R.id.tv_amount);

            // The holder itself builds the menu, so each row view gets a context menu on long
            // press.
            itemView.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // Uses the position from the last long press rather than this holder's own position.
            ExpenseStatusModel status = statuses.get(longPressPosition);

            // Status "0" or "9" offers submit (id 1) and delete (id 2), status "1" offers unsubmit
            // (id 3), and any other status adds no items.
            if (TextUtils.equals("0", status.getStatus()) || TextUtils.equals("9", status.getStatus())) {
                menu.add(0, 1, 0, ResourceCache.getInstance(context).getString2(R.string.submit));
                menu.add(0, 2, 1, ResourceCache.getInstance(context).getString2(R.string.delete));
            } else if (TextUtils.equals("1", status.getStatus())) {
                menu.add(0, 3, 0, ResourceCache.getInstance(context).getString2(R.string.unsubmit));
            }
        }
    }
}
