/*
 * Shows expense approval totals as a RecyclerView list, binding each ApproveExpenseTotals item
 * into an approve_main_item row. The constructor reads the single-currency mode and the date
 * format from preferences once; onBindViewHolder applies them to every row. A row shows the
 * document number, a description line, the employee name with initials, the date, the amount and a
 * selection mark. Taps and long presses are passed to the IndexedStringCallback set through
 * setItemListener.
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
import com.seltenex.model.ApproveExpenseTotals;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.InitialsHelper;

import java.util.List;

public class ExpenseTotalsAdapter extends RecyclerView.Adapter<ExpenseTotalsAdapter.ExpenseTotalsViewHolder> {

    private Context context;
    private List<ApproveExpenseTotals> items;
    private LayoutInflater inflater;
    private IndexedStringCallback listener;

    /**
     * Single-currency setting read once; "0" suppresses the currency symbol on every row.
     */
    private String currencyMode;

    /**
     * Captured at construction; a later preference change needs a new adapter.
     */
    private String dateFormat;

    public ExpenseTotalsAdapter(Context context, List<ApproveExpenseTotals> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);

        currencyMode = CookieUtil.getPreferenceValue(context,CookieUtil.SingleCurrencyKeys.prefFileName,CookieUtil.SingleCurrencyKeys.currencyKey,Context.MODE_MULTI_PROCESS);
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");


    }

    @Override
    public ExpenseTotalsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        view = inflater.inflate(R.layout.approve_main_item, parent, false);
        return new ExpenseTotalsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ExpenseTotalsViewHolder holder, final int position) {
        final ApproveExpenseTotals model = items.get(position);

        // The top-left text is the document number here, and the description goes into the
        // separate tv_desc line.
        holder.tv_topleft.setText(model.getDocumentno());
        holder.tv_defult.setText(InitialsHelper.getInstance().getInitials(model.getName()));
        holder.tv_name.setText(model.getName());
        // Made visible on every bind, so these rows always show the description line.
        holder.tv_desc.setVisibility(View.VISIBLE);
        holder.tv_desc.setText(model.getDocdesc());
        // A formatting failure is swallowed. The date view is cleared and the rest of the row
        // still binds.
        try {
            String dateStr = AppUtils.formatDateByIndexOrDefault(context,model.getDate(),dateFormat);


            holder.tv_bottomleft.setText(dateStr);
        } catch (Exception e) {
            holder.tv_bottomleft.setText("");
        }

        // Example: mode "1", uom "EA", symbol "$", amount "40.00" shows "$ 40.00"; mode "0" or an
        // empty uom shows just "40.00". No currency code is appended in either case.
        if(TextUtils.equals("0", currencyMode) || TextUtils.isEmpty(model.getUom())){
            holder.tv_bottomright.setText(model.getAmount());
        } else {
            holder.tv_bottomright.setText(model.getCurrsymbol()
                    +" "+model.getAmount()
            );
        }

        // No version check here: a row is marked only when plussign is "0" and isSelecteds is
        // true.
        if (TextUtils.equals("0", model.getPlussign()) && model.isSelecteds()) {
            holder.iv_select.setBackground(context.getResources().getDrawable(R.drawable.select02));
        } else {
            holder.iv_select.setBackground(context.getResources().getDrawable(R.drawable.select01));
        }

        // Rows bound before setItemListener get no handlers, so set the listener first or notify
        // the adapter afterwards.
        if (listener != null) {
            holder.iv_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code "0" reports a tap on the selection mark at the bind-time position.
                    listener.onValueSet(position, "0");
                }
            });

            holder.ll_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code "1" reports a tap on the detail area.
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
        // A null list means zero rows.
        return items == null ? 0 : items.size();
    }

    /**
     * Caches the row's views once, including tv_desc, which only this adapter fills.
     */
    class ExpenseTotalsViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_select;
        private TextView tv_topleft;
        private TextView tv_bottomleft;
        private TextView tv_bottomright;
        private TextView tv_defult;
        private TextView tv_name;
        private TextView tv_desc;
        private LinearLayout ll_detail;

        public ExpenseTotalsViewHolder(View itemView) {
            super(itemView);
            iv_select = itemView.findViewById(R.id.iv_select);
            tv_topleft = itemView.findViewById(R.id.tv_topleft);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_bottomleft = itemView.findViewById(R.id.tv_bottomleft);
            tv_bottomright = itemView.findViewById(R.id.tv_bottomright);
            tv_defult = itemView.findViewById(R.id.tv_defult);
            ll_detail = itemView.findViewById(R.id.ll_detail);
            tv_desc = itemView.findViewById(R.id.tv_desc);

        }
    }

}
