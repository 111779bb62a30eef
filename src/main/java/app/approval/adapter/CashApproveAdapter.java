/*
 * Shows cash approval requests as a RecyclerView list, binding each Model_CashApproveMainList item
 * into one approve_main_item row. The constructor reads the date format and the single-currency
 * mode from preferences once, and onBindViewHolder applies both to every row. A row shows the
 * description, the employee name with initials, an optional document number, the request date, the
 * amount and a selection mark. Taps and long presses go to the IndexedStringCallback given to
 * setItemListener as a position plus a code.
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
import com.seltenex.cashadvance.Model_CashApproveMainList;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.InitialsHelper;

import java.util.List;

public class CashApproveAdapter extends RecyclerView.Adapter<CashApproveAdapter.CashApproveViewHolder> {

    private Context context;
    private List<Model_CashApproveMainList> items;
    private LayoutInflater inflater;
    private IndexedStringCallback listener;
    private String label;
    /**
     * Read once in the constructor; the value "0" makes rows show the bare amount, and any other
     * value adds the symbol and currency code.
     */
    String currencyMode;

    /**
     * Captured at construction, so an adapter built before the preference changes keeps formatting
     * with the old value.
     */
    private String dateFormat;

    public CashApproveAdapter(Context context, List<Model_CashApproveMainList> items, String label) {
        this.label = label;
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);

        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");

        currencyMode = CookieUtil.getPreferenceValue(context,CookieUtil.SingleCurrencyKeys.prefFileName,CookieUtil.SingleCurrencyKeys.currencyKey,Context.MODE_MULTI_PROCESS);

    }

    @Override
    public CashApproveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        view = inflater.inflate(R.layout.approve_main_item, parent, false);

        return new CashApproveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CashApproveViewHolder holder, final int position) {
        Model_CashApproveMainList model = items.get(position);

        holder.tv_topleft.setText(model.getDocdesc());
        holder.tv_name.setText(model.getEmpname());
        // The avatar circle shows initials derived from the same employee name shown beside it.
        holder.tv_defult.setText(InitialsHelper.getInstance().getInitials(model.getEmpname()));

        // A row with no document number hides the whole ll_docnumber group. The else branch must
        // set VISIBLE again because a recycled holder may still be GONE from an earlier row.
        if (TextUtils.isEmpty(model.getDocnumber())) {
            holder.ll_docnumber.setVisibility(View.GONE);
        } else {
            holder.ll_docnumber.setVisibility(View.VISIBLE);
            holder.tv_docnumber.setText(model.getDocnumber());
        }

        // A formatting failure is swallowed. The date view is cleared and the rest of the row
        // still binds.
        try {
            String dateStr = AppUtils.formatDateByIndexOrDefault(context,model.getRequestdate(),dateFormat);

            holder.tv_bottomleft.setText(dateStr);

        } catch (Exception e) {
            holder.tv_bottomleft.setText("");
        }

        // Example: with currency mode "1", symbol "$", amount "12.50" and currency "USD", the view
        // reads "$ 12.50 USD"; with mode "0" it reads "12.50".
        if (TextUtils.equals("0", currencyMode)) {
            holder.tv_bottomright.setText(model.getAmount());
        } else {
            holder.tv_bottomright.setText(model.getCurrsymbol()+" "+model.getAmount()+" "+model.getCurrency());

        }

        // On these versions the selection mark ignores the plus sign
        boolean isLowerVersion = CommonUtils.isBgVersion690Range(context) || CommonUtils.isBgVersion680Range(context);
        // Example on other versions: plussign "1" with isSelected true gives false here, so the
        // row shows select01.
        boolean condition = isLowerVersion ? model.isSelected() : (TextUtils.equals("0",model.getPlussign()) && model.isSelected());

        // Both branches set the background so a recycled holder never keeps the previous row's
        // mark.
        if (condition ) {
            holder.iv_select.setBackground(context.getResources().getDrawable(R.drawable.select02));
        } else {
            holder.iv_select.setBackground(context.getResources().getDrawable(R.drawable.select01));
        }


        // Handlers are attached only when a listener exists at bind time, so setItemListener must
        // be called before rows bind, or the adapter must be notified afterwards.
        if (listener != null) {
            holder.iv_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code "0" reports a tap on the selection mark, with the position captured
                    // when the row was bound.
                    listener.onValueSet(position, "0");
                }
            });

            holder.ll_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code "1" reports a tap on the detail area of the same row.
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
        // A null list is treated as empty, giving zero rows.
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up the row's views once, so each bind only sets text, visibility and handlers.
     */
    class CashApproveViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_select;
        private TextView tv_topleft;
        private TextView tv_topright;
        private TextView tv_bottomleft;
        private TextView tv_bottomright;
        private TextView tv_defult;
        private TextView tv_name;
        private LinearLayout ll_detail;
        private LinearLayout ll_docnumber;
        private TextView tv_docnumber;

        public CashApproveViewHolder(View itemView) {
            super(itemView);
            iv_select = itemView.findViewById(R.id.iv_select);
            tv_topleft = itemView.findViewById(R.id.tv_topleft);
            tv_topright = itemView.findViewById(R.id.tv_topright);
            tv_bottomleft = itemView.findViewById(R.id.tv_bottomleft);
            tv_bottomright = itemView.findViewById(R.id.tv_bottomright);
            tv_defult = itemView.findViewById(R.id.tv_defult);
            tv_name = itemView.findViewById(R.id.tv_name);
            ll_detail = itemView.findViewById(R.id.ll_detail);
            ll_docnumber = itemView.findViewById(R.id.ll_docnumber);
            tv_docnumber = itemView.findViewById(R.id.tv_docnumber);

        }
    }

}
