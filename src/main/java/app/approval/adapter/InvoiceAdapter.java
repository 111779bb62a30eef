/*
 * Shows invoice approval requests as a RecyclerView list, binding each BelvaTroMainModel into a
 * belvatro_main_item row. The constructor reads the date format, the single-currency mode and a
 * translated date label once, and onBindViewHolder uses all three on every row. A row shows
 * employee name and initials, document and vendor descriptions, document number, labelled invoice
 * date, total amount, a selection mark and an urgent icon. Taps on the mark or anywhere on the row
 * and long presses go to the IndexedStringCallback set through setItemListener.
 */
package app.approval.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.belvatro.model.BelvaTroMainModel;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.InitialsHelper;

import app.cache.lookup.ResourceCache;

import java.util.List;

/**
 * Binds invoice approval rows into belvatro_main_item. The list is held by reference, so edits to
 * it appear only after the caller notifies the adapter.
 */
public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.InvoiceViewHolder> {

    private Context context;
    private List<BelvaTroMainModel> items;
    private LayoutInflater inflater;
    private IndexedStringCallback listener;

    /**
     * Read once; "0" drops the currency symbol from the total.
     */
    private String currencyMode;

    private String dateFormat;
    /**
     * Translated prefix for the invoice date, resolved once so binding only concatenates.
     */
    private String dateLabel;

    public InvoiceAdapter(Context context, List<BelvaTroMainModel> items) {

        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);

        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");

        currencyMode = CookieUtil.getPreferenceValue(context,CookieUtil.SingleCurrencyKeys.prefFileName,CookieUtil.SingleCurrencyKeys.currencyKey,Context.MODE_MULTI_PROCESS);
        dateLabel = ResourceCache.getInstance(context).getString2(R.string.invoice_date);
    }

    @Override
    public InvoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        view = inflater.inflate(R.layout.belvatro_main_item, parent, false);

        return new InvoiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InvoiceViewHolder holder, final int position) {

        BelvaTroMainModel model = items.get(position);
        holder.tv_defult.setText(InitialsHelper.getInstance().getInitials(model.getEmpname()));
        holder.tv_name.setText(model.getEmpname());
        holder.tv_docdesc.setText(model.getDocdesc());
        holder.tv_vendordesc.setText(model.getVendordesc());
        holder.tv_docno.setText(model.getDocno());


        // Shows the label, ": " and the formatted date. There is no try block here, so an
        // exception from formatting propagates out of onBindViewHolder instead of clearing the
        // view.
        holder.tv_invdate.setText(dateLabel+": "+ AppUtils.formatDateByIndexOrDefault(context,model.getDate(),dateFormat));

        // Currency mode "0" shows the amount without the currency symbol
        holder.tv_totalamt.setText("0".equals(currencyMode) ? model.getTotalamt() : model.getCurrsymbol() + model.getTotalamt());

        // Only isSelected decides the mark; there is no plussign or version check in this adapter.
        if (model.isSelected()) {
            holder.iv_select.setBackground(context.getResources().getDrawable(R.drawable.select02));
        } else {
            holder.iv_select.setBackground(context.getResources().getDrawable(R.drawable.select01));

        }

        // The urgent icon shows only for urgent "1"; any other value, null included, hides it, and
        // setting GONE on every other bind keeps recycled rows correct.
        if (TextUtils.equals("1", model.getUrgent())) {
            holder.iv_urgent.setVisibility(View.VISIBLE);
        } else {
            holder.iv_urgent.setVisibility(View.GONE);
        }

        // Handlers are attached only if the listener was set before this bind; set it first or
        // notify the adapter afterwards.
        if (listener != null) {
            holder.iv_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code "0" reports a tap on the selection mark at the bind-time position.
                    listener.onValueSet(position, "0");
                }
            });

            // Here the whole row, not ll_detail, reports code "1"; a tap on the mark is still
            // handled by the mark's own handler.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onValueSet(position, "1");

                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // Returning false leaves the long press unconsumed.
                    listener.onValueRemoved(position);
                    return false;
                }
            });
        }
    }

    public void setItemListener(IndexedStringCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up all row views once per inflated row so binds reuse them.
     */
    class InvoiceViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_select;
        private LinearLayout ll_detail;
        private TextView tv_defult;
        private TextView tv_name;
        private ImageView iv_urgent;
        private TextView tv_docdesc;
        private TextView tv_docno;
        private TextView tv_vendordesc;
        private TextView tv_invdate;
        private TextView tv_totalamt;

        public InvoiceViewHolder(View itemView) {
            super(itemView);

            iv_select = itemView.findViewById(R.id.iv_select);
            tv_defult = itemView.findViewById(R.id.tv_defult);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_docdesc = itemView.findViewById(R.id.tv_docdesc);
            tv_vendordesc = itemView.findViewById(R.id.tv_vendordesc);
            tv_docno = itemView.findViewById(R.id.tv_docno);
            tv_invdate = itemView.findViewById(R.id.tv_invdate);
            tv_totalamt = itemView.findViewById(R.id.tv_totalamt);
            iv_urgent = itemView.findViewById(R.id.iv_urgent);
            ll_detail = itemView.findViewById(R.id.ll_detail);
        }
    }

}
