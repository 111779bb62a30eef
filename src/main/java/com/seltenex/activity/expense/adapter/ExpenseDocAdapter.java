/*
 * Binds a list of expense documents to RecyclerView rows. The constructor reads the date format,
 * the currency display flag, the status labels and the status colours once. onBindViewHolder then
 * fills each recycled row: the document id, the amount with an optional currency code, the
 * description or nothing, the formatted date, and a status label and colour. If a listener was set
 * before binding, a tap reports the row position through that listener.
 */
package com.seltenex.activity.expense.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.model.ExpenseDocument;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CookieUtil;

import java.util.List;

public class ExpenseDocAdapter extends RecyclerView.Adapter< ExpenseDocAdapter.DocViewHolder>{
    private Context context;
    private  List<ExpenseDocument> docs;
    private IndexedStringCallback itemClickListener;
    private  LayoutInflater inflater;

    /**
     * Read once from the config preferences, empty when unset, and passed to AppUtils for every
     * row.
     */
    private  String dateFormat;
   /**
    * Only the value "1" makes each amount show its currency code.
    */
   private  String showCurrency;
    private String dateReqLabel;
    private String reqDateLabel;
    private String openLabel;
    private String pendingLabel;
    private String approvedLabel;
    private String rejectLabel;
    private String postedLabel;
    /**
     * Resolved once in the constructor so binding does not look colours up per row.
     */
    private int rejectColor;
    private int orangeColor;
    private int blackColor;
    public ExpenseDocAdapter(Context context, List<ExpenseDocument> documents)
    {
        this.context = context;
        this.docs = documents;
        this.inflater = LayoutInflater.from(context);

        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
         dateFormat = sp.getString("dateformat", "");
        showCurrency = CookieUtil.getPreferenceValue(context, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);

        // Labels are fetched from ResourceCache once here rather than on every bind.
        ResourceCache cache = ResourceCache.getInstance(context);
        reqDateLabel = cache.getString2(R.string.pur_reqdate);
        dateReqLabel = cache.getString2(R.string.pur_datereq);
        openLabel = cache.getString2(R.string.openopen);
        pendingLabel = cache.getString2(R.string.pending);
        approvedLabel = cache.getString2(R.string.approved);
        rejectLabel = cache.getString2(R.string.ts_reject);
        postedLabel = cache.getString2(R.string.Public_Posted);

        rejectColor = context.getResources().getColor(R.color.delete_button);
        blackColor = context.getResources().getColor(R.color.black);
        orangeColor = context.getResources().getColor(R.color.global_orange);
    }

    @Override
    public DocViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View    view = inflater.inflate(R.layout.expense_updata_docitem,parent,false);
       DocViewHolder holder = new  DocViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(DocViewHolder holder, final int position) {
        // Rows are recycled, so each branch below sets visibility explicitly instead of relying on
        // the layout default.
        ExpenseDocument doc = docs.get(position);
        holder.docIdView.setText(doc.getDocid());
        // Example: amount "120.00" and currency "EUR" give "120.00 EUR" when the flag is "1",
        // otherwise just "120.00".
        if (TextUtils.equals(showCurrency, "1")) {
            holder.amountView.setText(doc.getAmount() + " " + doc.getCurrency());
        } else {
            holder.amountView.setText(doc.getAmount());
        }

        // An empty or null description collapses the view, so it takes no space in the row.
        if (TextUtils.isEmpty(doc.getDocdesc())) {
            holder.docDescView.setVisibility(View.GONE);
        } else {
            holder.docDescView.setVisibility(View.VISIBLE);
            holder.docDescView.setText(doc.getDocdesc());
        }
        try {
            // A date of "0" shows blank, and any formatting exception also leaves the date blank
            // instead of failing the bind.
            if (TextUtils.equals("0", doc.getDate()))
                holder.dateView.setText("");
            else {
                String dateStr = AppUtils.formatDateByIndexOrDefault(context, doc.getDate(), dateFormat);
                holder.dateView.setText(dateStr);
            }
        } catch (Exception ex) {
            holder.dateView.setText("");
        }

        // Status "0" is open in black, "1" pending in orange, "2" approved in black, "3" posted in
        // black, and "4" or "9" shows the reject label in the reject colour with the reject tag
        // visible.
        if (TextUtils.equals("0",doc.getStatus())) {
            holder.rejectView.setVisibility(View.GONE);
            holder.statusView.setText(openLabel);
            holder.statusView.setTextColor(blackColor);
        } else if (TextUtils.equals("1", doc.getStatus())) {
            holder.rejectView.setVisibility(View.GONE);
            holder.statusView.setText(pendingLabel);
            holder.statusView.setTextColor(orangeColor);
        } else if (TextUtils.equals("2",doc.getStatus())) {
            holder.rejectView.setVisibility(View.GONE);
            holder.statusView.setText(approvedLabel);
            holder.statusView.setTextColor(blackColor);
        } else if (TextUtils.equals("3", doc.getStatus())) {
            holder.rejectView.setVisibility(View.GONE);
            holder.statusView.setText(postedLabel);
            holder.statusView.setTextColor(blackColor);
        } else if (TextUtils.equals("4", doc.getStatus()) || TextUtils.equals("9",doc.getStatus())) {
            holder.rejectView.setVisibility(View.VISIBLE);
            holder.statusView.setText(rejectLabel);
            holder.statusView.setTextColor(rejectColor);
        }

        // The listener is attached only if it was set before this row was bound; the position
        // passed is the one captured at bind time, and the string argument is always empty.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onValueSet(position,"");
                }
            });
        }
    }

    public void setItemClickListener(IndexedStringCallback callback)
    {
        itemClickListener = callback;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return docs == null ? 0 : docs.size();
    }

    /**
     * Looks up the six text views once per inflated row so binding reuses them.
     */
    class  DocViewHolder extends RecyclerView.ViewHolder
    {
        TextView docIdView;
        TextView rejectView;
        TextView statusView;
        TextView dateView;
        TextView amountView;
        TextView docDescView;


        public  DocViewHolder(View view)
        {
            super(view);
            docIdView = (TextView) view.findViewById(R.id.tv_docid);
            rejectView = (TextView) view.findViewById(R.id.tv_reject);
            statusView = (TextView) view.findViewById(R.id.tv_status);
            dateView = (TextView) view.findViewById(R.id.tv_date);
            amountView = (TextView)view.findViewById(R.id.tv_amount);
            docDescView = (TextView)view.findViewById(R.id.tv_docdesc);
        }
    }
}
