/*
 * Shows the detail lines of one expense entry in a RecyclerView, with one row per
 * ExpenseDetailModel in a list the caller owns. The constructor reads the date format, the
 * single-currency flag and the two amount labels once, and takes the visibility flags for the
 * reimbursable and non-reimbursable rows from the caller. onBindViewHolder fills each row from the
 * shared list. descMode, set through setDescMode, switches both the title text and the unit shown
 * beside the amount. A click goes to the listener with the row's bound position and an empty
 * string.
 */
package com.seltenex.version.expense.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.version.model.expense.ExpenseDetailModel;

import java.util.List;

public class ExpenseDetailAdapter extends RecyclerView.Adapter<ExpenseDetailAdapter.DetailViewHolder> {
    private Context context;
    /**
     * The list is held by reference, not copied, so the fragment fills this same list and the
     * adapter shows the change after a notify call.
     */
    private List<ExpenseDetailModel> details;
    /**
     * Read from the "config" preferences, and an empty string when unset, which is passed to
     * formatDateByIndexOrDefault as it is.
     */
    private String dateFormat;
    /**
     * Only the value "1" adds a unit after the amounts in onBindViewHolder; any other value, null
     * included, shows bare amounts.
     */
    private String amountFlag;
    private String reimbursLabel;
    private String nonReimbursLabel;
    /**
     * These two flags are given to CommonUtils.setVisibleIfNotZero for the two amount rows on
     * every bind.
     */
    private String reimbursVisibility;
    private String nonReimbursVisibility;
    private IndexedStringCallback itemClickListener;
    private LayoutInflater inflater;
    /**
     * When true, a row shows getDesc and takes the amount's unit from getUom; when false, it shows
     * getTypedesc and getCurrency.
     */
    private boolean descMode;

    public ExpenseDetailAdapter(Context context,List<ExpenseDetailModel> details,
                                String reimbursVisibility,
                                String nonReimbursVisibility
    ) {
        super();
        this.context = context;
        this.details = details;
        this.reimbursVisibility = reimbursVisibility;
        this.nonReimbursVisibility = nonReimbursVisibility;
        inflater = LayoutInflater.from(context);
        dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat","");
        amountFlag = CookieUtil.getPreferenceValue(context, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);
        reimbursLabel = ResourceCache.getInstance(context).getString2(R.string.reimableamount);
        nonReimbursLabel = ResourceCache.getInstance(context).getString2(R.string.nonreimableamount);
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.expense_detailsitem_item2022, parent, false);
        DetailViewHolder holder = new DetailViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, final int position) {
        ExpenseDetailModel model = details.get(position);
        holder.typeDescView.setText(descMode ? model.getDesc(): model.getTypedesc());
        // A date that fails to format is left empty, so one bad value does not stop the rest of the
        // row from binding.
        try {
            holder.dateView.setText(AppUtils.instance.formatDateByIndexOrDefault(context, model.getDate(), dateFormat));
        } catch (Exception e) {
            holder.dateView.setText("");
        }
        // With the flag "1", an amount "120.00" with currency "EUR" shows as "120.00 EUR". Both
        // the reimbursable and non-reimbursable amounts take their unit from getReimbursamtuom.
        if (TextUtils.equals("1", amountFlag)) {
            holder.amountView.setText(descMode ? model.getAmount() + " " + model.getUom() : model.getAmount() + " " + model.getCurrency());
            holder.reimbursAmountView.setText(model.getReimbursamount() + " " + model.getReimbursamtuom());
            holder.nonReimbursAmountView.setText(model.getNonreimbursamount() + " " + model.getReimbursamtuom());
        } else {
            holder.amountView.setText(model.getAmount());
            holder.reimbursAmountView.setText(model.getReimbursamount());
            holder.nonReimbursAmountView.setText(model.getNonreimbursamount());
        }
        holder.notesView.setText(model.getNotes());
        // Empty or null notes map to "0" and anything else to "1", the same string flag form the
        // two visibility fields use.
        CommonUtils.setVisibleIfNotZero(holder.notesView,TextUtils.isEmpty(model.getNotes()) ? "0" : "1");
        CommonUtils.setVisibleIfNotZero(holder.reimbursLayout, reimbursVisibility);
        CommonUtils.setVisibleIfNotZero(holder.nonReimbursLayout, nonReimbursVisibility);

        // The listener is read at bind time, so a row bound while it is still null gets no click
        // handler.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the value captured when this row was bound, and the empty string
                    // fills the callback's second argument.
                    itemClickListener.onValueSet(position,"");
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        if (details == null) {
            return 0;
        }
        return details.size();
    }

    /**
     * Every row is rebound, because descMode changes the text of all of them.
     */
    public void setDescMode(boolean descMode) {
        this.descMode = descMode;
        notifyDataSetChanged();
    }

    public void setItemClickListener(IndexedStringCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The class is inner (non-static) so its constructor can read the labels the adapter loaded.
     */
    class DetailViewHolder extends RecyclerView.ViewHolder {
        TextView typeDescView;
        TextView dateView;
        TextView amountView;
        TextView notesView;
        TextView reimbursLabelView;
        TextView reimbursAmountView;
        TextView nonReimbursLabelView;
        TextView nonReimbursAmountView;
        LinearLayout reimbursLayout;
        LinearLayout nonReimbursLayout;

        public DetailViewHolder(View itemView) {
            super(itemView);
            typeDescView = ((TextView) itemView.findViewById(R.id.tv_typedesc));
            dateView = ((TextView) itemView.findViewById(R.id.tv_date));
            amountView = ((TextView) itemView.findViewById(R.id.tv_amount));
            notesView = ((TextView) itemView.findViewById(R.id.tv_notes));

            reimbursLabelView = itemView.findViewById(R.id.tv_reimbursamountres);
            reimbursAmountView = itemView.findViewById(R.id.tv_reimbursamount);
            nonReimbursLabelView = itemView.findViewById(R.id.tv_nonreimbursamountres);
            nonReimbursAmountView = itemView.findViewById(R.id.tv_nonreimbursamount);

            reimbursLayout = itemView.findViewById(R.id.ll_reimbursamount);
            nonReimbursLayout = itemView.findViewById(R.id.ll_nonreimbursamount);
            // The labels never change per row, so they are set once when the view is created, not
            // on every bind.
            reimbursLabelView.setText(reimbursLabel);
            nonReimbursLabelView.setText(nonReimbursLabel);
        }
    }


}
