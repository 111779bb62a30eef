/*
 * Renders each detail line of one expense entry as a RecyclerView row showing description, date,
 * amount, notes and the reimbursable and non-reimbursable amounts. The constructor reads the date
 * format, the currency display mode, the two amount labels and the caller's two permission show
 * flags once, and every bind reuses them. The list is held by reference, so the owner edits it in
 * place and then needs a notify call, such as the one in setShowDescription, to refresh the rows.
 * Row clicks reach the caller through an IndexedStringCallback with the row position and an empty
 * string.
 */
package com.seltenex.version.expense.adapter;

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

public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.DetailViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<ExpenseDetailModel> details;
    /**
     * When true, rows show the free-text description and the amount in its unit of measure; when
     * false, they show the type description and the currency.
     */
    private boolean showDescription;
    private IndexedStringCallback itemListener;
    private String dateFormat;
    /**
     * Only the value "1" appends units to the amounts; any other value, null included, shows bare
     * amounts.
     */
    private String amountMode;
    private String reimbursPermissionShow;
    private String nonReimbursPermissionShow;
    private String reimbursLabel;
    private String nonReimbursLabel;

    public DetailAdapter(Context context, List<ExpenseDetailModel> details, String reimbursPermissionShow, String nonReimbursPermissionShow) {
        this.context = context;
        this.details = details;
        this.reimbursPermissionShow = reimbursPermissionShow;
        this.nonReimbursPermissionShow = nonReimbursPermissionShow;
        this.inflater = LayoutInflater.from(context);
        // An unset "dateformat" key leaves an empty format string, which is passed unchanged to
        // the date formatter on every bind.
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        this.dateFormat = prefs.getString("dateformat", "");
        this.amountMode = CookieUtil.getPreferenceValue(context, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);
        // Both labels are looked up once here and copied into each new holder by its constructor.
        this.reimbursLabel = ResourceCache.getInstance(context).getString2(R.string.reimableamount);
        this.nonReimbursLabel = ResourceCache.getInstance(context).getString2(R.string.nonreimableamount);
    }

    @Override
    public void onBindViewHolder(DetailViewHolder holder, int position) {
        final ExpenseDetailModel detail = details.get(position);

        holder.descText.setText(showDescription ? detail.getDesc() : detail.getTypedesc());
        // Any formatting exception clears the date text.
        try {
            holder.dateText.setText(AppUtils.formatDateByIndexOrDefault(context, detail.getDate(), dateFormat));
        } catch (Exception e) {
            holder.dateText.setText("");
        }

        // Example: in mode "1" with showDescription false, amount "12.50" and currency "EUR" show
        // as "12.50 EUR".
        if (TextUtils.equals("1", amountMode)) {
            holder.amountText.setText(showDescription ? (detail.getAmount() + " " + detail.getUom()) : (detail.getAmount() + " " + detail.getCurrency()));
            holder.reimbursAmountText.setText(detail.getReimbursamount() + " " + detail.getReimbursamtuom());
            holder.nonReimbursAmountText.setText(detail.getNonreimbursamount() + " " + detail.getReimbursamtuom());
        } else {
            holder.amountText.setText(detail.getAmount());
            holder.reimbursAmountText.setText(detail.getReimbursamount());
            holder.nonReimbursAmountText.setText(detail.getNonreimbursamount());
        }

        holder.notesText.setText(detail.getNotes());
        // Notes are turned into a "0" or "1" flag so they go through the same show-flag helper as
        // the permission values below; empty or null notes give "0".
        CommonUtils.setVisibleIfNotZero(holder.notesText, TextUtils.isEmpty(detail.getNotes()) ? "0" : "1");
        // The permission flags are fixed for the adapter's lifetime, so every row shows or hides
        // these two blocks alike.
        CommonUtils.setVisibleIfNotZero(holder.reimbursLayout, reimbursPermissionShow);
        CommonUtils.setVisibleIfNotZero(holder.nonReimbursLayout, nonReimbursPermissionShow);

        // The click listener is set at bind time and only when a listener exists, so a listener
        // registered after rows were bound reaches those rows only once they are bound again.
        if (itemListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at this bind together with an empty value.
                    itemListener.onValueSet(position, "");
                }
            });
        }
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.expense_detailsitem_item2021, parent, false);
        return new DetailViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return details == null ? 0 : details.size();
    }

    public void setShowDescription(boolean showDescription) {
        this.showDescription = showDescription;
        // Rebinds every row, since the flag changes both the text and the unit shown with each
        // amount.
        notifyDataSetChanged();
    }

    public void setItemListener(IndexedStringCallback itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Holds the looked-up views of one row so binds skip findViewById; the two label texts are set
     * once here because they don't vary by row.
     */
    class DetailViewHolder extends RecyclerView.ViewHolder {
        TextView descText;
        TextView dateText;
        TextView amountText;
        TextView notesText;
        TextView reimbursLabelText;
        TextView reimbursAmountText;
        TextView nonReimbursLabelText;
        TextView nonReimbursAmountText;
        LinearLayout reimbursLayout, nonReimbursLayout;

        public DetailViewHolder(View itemView) {
            super(itemView);

            this.descText = (TextView) itemView.findViewById(R.id.tv_typedesc);
            this.dateText = (TextView) itemView.findViewById(R.id.tv_date);
            this.amountText = (TextView) itemView.findViewById(R.id.tv_amount);
            this.notesText = (TextView) itemView.findViewById(R.id.tv_notes);
            this.reimbursLabelText = (TextView) itemView.findViewById(R.id.tv_reimbursamountres);
            this.reimbursAmountText = (TextView) itemView.findViewById(R.id.tv_reimbursamount);
            this.nonReimbursLabelText = (TextView) itemView.findViewById(R.id.tv_nonreimbursamountres);
            this.nonReimbursAmountText = (TextView) itemView.findViewById(R.id.tv_nonreimbursamount);
            this.reimbursLayout = (LinearLayout) itemView.findViewById(R.id.ll_reimbursamount);
            this.nonReimbursLayout = (LinearLayout) itemView.findViewById(R.id.ll_nonreimbursamount);

            this.reimbursLabelText.setText(reimbursLabel);
            this.nonReimbursLabelText.setText(nonReimbursLabel);
        }
    }
}
