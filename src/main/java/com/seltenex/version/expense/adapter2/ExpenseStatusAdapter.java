/*
 * Lists expense documents with their id, date, description and amount, and shows an icon for
 * status "4" or "9". A long press stores the row's position in selectedPosition and reports it
 * through onValueRemoved. Because that handler returns false, the row's context menu then opens,
 * and onCreateContextMenu builds it from the status of the row at selectedPosition. The menu item
 * ids 1, 2 and 3 are the ones the host's onContextItemSelected switches on. A plain click is
 * passed on through onValueSet.
 */
package com.seltenex.version.expense.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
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

public class ExpenseStatusAdapter extends RecyclerView.Adapter<ExpenseStatusAdapter.StatusViewHolder> {


    private Context context;
    private List<ExpenseStatusModel> statuses;
    private LayoutInflater inflater;
    private IndexedStringCallback itemClickListener;
    /**
     * Written by the long-click handler and read by onCreateContextMenu; it stays 0 until a row is
     * long-pressed.
     */
    private int selectedPosition;
    private String dateFormat;
    /**
     * This is the same single-currency flag as in the detail list: only "1" adds the currency
     * after the amount.
     */
    private String amountFlag;

    public ExpenseStatusAdapter(Context context, List<ExpenseStatusModel> statuses) {
        super();
        this.context = context;
        this.statuses = statuses;
        inflater = LayoutInflater.from(context);
        dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat","");
        amountFlag = CookieUtil.getPreferenceValue(context, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);
    }

    @Override
    public int getItemCount() {
        if (statuses == null) {
            return 0;
        }
        return statuses.size();
    }

    @Override
    public void onBindViewHolder(StatusViewHolder holder, final int position) {
        ExpenseStatusModel model = statuses.get(position);
        holder.docIdView.setText(model.getDocid());
        // Any exception from formatting is caught, so a bad date blanks only this field.
        try {
            holder.dateView.setText(AppUtils.instance.formatDateByIndexOrDefault(context, model.getDate(), dateFormat));
        } catch (Exception e) {
            holder.dateView.setText("");
        }
        holder.docDescView.setText(model.getDocdesc());
        if (TextUtils.equals("1",amountFlag)) {
            holder.amountView.setText(model.getAmount() + " " + model.getCurrency());
        } else {
            holder.amountView.setText(model.getAmount());
        }
        // Status "4" or "9" shows the icon; every other value, null included, hides it, which also
        // resets a recycled row.
        if ("4".equals(model.getStatus()) || "9".equals(model.getStatus())) {
            holder.statusIcon.setVisibility(View.VISIBLE);
        } else {
            holder.statusIcon.setVisibility(View.GONE);
        }
        // Both handlers are attached only if a listener was set before the row was bound.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onValueSet(position,"");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // This must be stored before the menu is built, because onCreateContextMenu
                    // has no other way to learn which row was pressed.
                    selectedPosition = position;
                    itemClickListener.onValueRemoved(position);
                    // Returning false leaves the long click unconsumed, so the platform goes on to
                    // show the context menu registered in the holder.
                    return false;
                }
            });
        }
    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.expense_status_item2022, parent, false);
        StatusViewHolder holder = new StatusViewHolder(view);
        return holder;
    }

    public void setItemClickListener(IndexedStringCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class StatusViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        TextView docIdView;
        ImageView statusIcon;
        TextView dateView;
        TextView docDescView;
        TextView amountView;

        public StatusViewHolder(View itemView) {
            super(itemView);
            docIdView = ((TextView) itemView.findViewById(R.id.tv_docid));
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_status);
            dateView = ((TextView) itemView.findViewById(R.id.tv_date));
            docDescView = (TextView) itemView.findViewById(R.id.tv_docdesc);
            amountView = (TextView) itemView.findViewById(R.id.tv_amount);
            // Registers the holder as the menu builder for its row, so a long press on the row
            // creates its context menu here.
            itemView.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            // The row is looked up by the stored position, not by this holder's own adapter
            // position.
            ExpenseStatusModel model = statuses.get(selectedPosition);
            // 没有submit过的才在context菜单显示submit按钮
            if (TextUtils.equals("0", model.getStatus()) || TextUtils.equals("9", model.getStatus())) {
                // Status "0" or "9" offers submit (id 1) and delete (id 2), status "1" offers only
                // unsubmit (id 3), and any other status adds no items.
                menu.add(Menu.NONE, 1, 0, ResourceCache.getInstance(context).getString2(R.string.submit));
                menu.add(Menu.NONE, 2, 1, ResourceCache.getInstance(context).getString2(R.string.delete));
            } else if (TextUtils.equals("1", model.getStatus())) {
                menu.add(Menu.NONE, 3, 0, ResourceCache.getInstance(context).getString2(R.string.unsubmit));
            }
        }
    }


}
