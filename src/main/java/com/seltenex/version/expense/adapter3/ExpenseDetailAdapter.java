/*
 * Binds a list of expense detail rows into a RecyclerView, one inflated row per model. The
 * constructor reads the date format, the amount-format flag and two cached labels once.
 * onBindViewHolder uses them for every row, together with the display mode that setDisplayMode
 * stores and applies by rebinding all rows. Each view holder looks up its views once and writes
 * the two cached labels into them. A row click goes to the registered IndexedStringCallback with
 * the row position and an empty string.
 */
package com.seltenex.version.expense.adapter3;

import android.content.Context;
import android.content.SharedPreferences;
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

public class ExpenseDetailAdapter extends RecyclerView.Adapter<ExpenseDetailAdapter.ExpenseDetailViewHolder> {

    /**
     * Kept by reference. The owner can change this list and then notify the adapter.
     */
    private List<ExpenseDetailModel> items;
    private IndexedStringCallback itemClickListener;
    private Context context;
    private LayoutInflater inflater;
    /**
     * When true, rows show the description and the unit of measure; when false, the type
     * description and the currency. It is set only through setDisplayMode.
     */
    private boolean useDescription;
    private String dateFormat;
    private String amountFormat;
    /**
     * Visibility flags for the two amount rows, passed unchanged to
     * CommonUtils.setVisibleIfNotZero. Both stay null until setDisplayMode is called.
     */
    private String reimbursVisibility;
    private String nonReimbursVisibility;
    private String reimbursableLabel;
    private String nonReimbursableLabel;

    public ExpenseDetailAdapter(Context context, List<ExpenseDetailModel> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        // Read once here, so a change to the stored date or amount format reaches the list only
        // when a new adapter is built. A missing date format gives an empty string.
        SharedPreferences configPref = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = configPref.getString("dateformat", "");
        amountFormat = CookieUtil.getPreferenceValue(context, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);
        // 加载需要的资源.
        reimbursableLabel = ResourceCache.getInstance(context).getString2(R.string.reimableamount);
        nonReimbursableLabel = ResourceCache.getInstance(context).getString2(R.string.nonreimableamount);
    }

    @Override
    public void onBindViewHolder(final ExpenseDetailViewHolder holder, final int position) {
        // position indexes items directly, so items must hold at least getItemCount() entries when
        // the row is bound.
        ExpenseDetailModel item = items.get(position);

        String typeDesc;
        if (useDescription) {
            typeDesc = item.getDesc();
        } else {
            typeDesc = item.getTypedesc();
        }
        holder.typeDescView.setText(typeDesc);

        // If formatting throws, the date view is cleared, so a recycled holder does not keep the
        // previous row's date.
        try {
            holder.dateView.setText(AppUtils.formatDateByIndexOrDefault(context,item.getDate(),dateFormat));
        } catch (Exception e) {
            holder.dateView.setText("");
        }
        // Only the value "1" adds a unit to each amount; any other value, including null, shows
        // the bare amounts. Example: amount 12.50 with currency EUR, in type-description mode,
        // shows "12.50 EUR".
        if (TextUtils.equals("1", amountFormat)) {
            String amountCurrency;
            if (useDescription){
                amountCurrency = item.getAmount()+" "+item.getUom();
            }else {
                amountCurrency = item.getAmount()+" "+item.getCurrency();
            }
            holder.amountView.setText(amountCurrency);

            String reimbursAmountStr = item.getReimbursamount()+" "+item.getReimbursamtuom();
            holder.reimbursAmountView.setText(reimbursAmountStr);

            // The non-reimbursable amount takes the same reimbursement unit as the reimbursable
            // one, not the item's own currency.
            String nonReimbursAmountStr = item.getNonreimbursamount()+" "+item.getReimbursamtuom();
            holder.nonReimbursAmountView.setText(nonReimbursAmountStr);
        } else {
            // 不显示币种
            holder.amountView.setText(item.getAmount());
            holder.reimbursAmountView.setText(item.getReimbursamount());
            holder.nonReimbursAmountView.setText(item.getNonreimbursamount());
        }
        holder.notesView.setText(item.getNotes());
        // Empty or null notes map to "0" and any other text to "1". This is the same string form
        // the two amount-row flags use.
        String visible;
        if (TextUtils.isEmpty(item.getNotes())) {
            visible = "0";
        } else {
            visible = "1";
        }
        CommonUtils.setVisibleIfNotZero(holder.notesView, visible);
        CommonUtils.setVisibleIfNotZero(holder.reimbursLayout, reimbursVisibility);
        CommonUtils.setVisibleIfNotZero(holder.nonReimbursLayout, nonReimbursVisibility);
        // The listener is attached only if one was registered before this row was bound. The click
        // reports the position captured when the row was bound.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onValueSet(position, "");
                }
            });
        }
    }

    @Override
    public ExpenseDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.expense_detailsitem_item2023, parent, false);
        ExpenseDetailViewHolder viewHolder = new ExpenseDetailViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before any data exists.
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    /**
     * Inner, not static, so it can read the labels loaded by the adapter's constructor.
     */
    class ExpenseDetailViewHolder extends RecyclerView.ViewHolder {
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

        public ExpenseDetailViewHolder(View itemView) {
            super(itemView);
            typeDescView = (TextView) itemView.findViewById(R.id.tv_typedesc);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            amountView = (TextView) itemView.findViewById(R.id.tv_amount);
            notesView = (TextView) itemView.findViewById(R.id.tv_notes);
            reimbursLabelView = (TextView) itemView.findViewById(R.id.tv_reimbursamountres);
            reimbursAmountView = (TextView) itemView.findViewById(R.id.tv_reimbursamount);
            nonReimbursLabelView = (TextView) itemView.findViewById(R.id.tv_nonreimbursamountres);
            nonReimbursAmountView = (TextView) itemView.findViewById(R.id.tv_nonreimbursamount);
            reimbursLayout = (LinearLayout) itemView.findViewById(R.id.ll_reimbursamount);
            nonReimbursLayout = (LinearLayout) itemView.findViewById(R.id.ll_nonreimbursamount);
            // 使用缓存的资源覆盖原值.
            reimbursLabelView.setText(reimbursableLabel);
            nonReimbursLabelView.setText(nonReimbursableLabel);
        }
    }

    /**
     * Stores the display mode and calls notifyDataSetChanged, so rows already bound are redrawn
     * with it. ExpenseDetailFragment passes its read-only flag here as useDescription.
     */
    public void setDisplayMode(boolean useDescription, String reimbursVisibility, String nonReimbursVisibility) {
        this.useDescription = useDescription;
        this.reimbursVisibility = reimbursVisibility;
        this.nonReimbursVisibility = nonReimbursVisibility;
        notifyDataSetChanged();
    }

    /**
     * Rows bound before this call get no listener until they are bound again.
     */
    public void setOnItemClickListener(final IndexedStringCallback listener) {
        itemClickListener = listener;
    }
}
