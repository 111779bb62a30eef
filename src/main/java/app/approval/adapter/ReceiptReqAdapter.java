/*
 * Binds ReceiptReqListModel rows into the five-line approve_main_item5line layout, showing
 * document description, vendor, PO number, amount, receipt date, employee name and initials. The
 * constructor captures the date format and the currency display mode from preferences once.
 * onBindViewHolder applies them to each row, picks the selection icon and wires click callbacks.
 * An IndexedStringCallback registered through setListener receives those events, but only for rows
 * bound after it was set.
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
import com.seltenex.approve.model.ReceiptReqListModel;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.InitialsHelper;

import java.util.List;

public class ReceiptReqAdapter extends RecyclerView.Adapter<ReceiptReqAdapter.ReceiptViewHolder> {
    /**
     * Kept by reference and read live by getItemCount and onBindViewHolder, so changes need an
     * adapter notification. Null means zero rows.
     */
    private List<ReceiptReqListModel> items;
    private LayoutInflater inflater;
    private String keyword;
    private IndexedStringCallback listener;
    private Context context;
    private String dateFormat;
    /**
     * "0" shows amounts without a symbol; any other value, including null when the preference is
     * missing, prefixes currsymbol and a space.
     */
    private String amountMode;
    public ReceiptReqAdapter(Context context, List<ReceiptReqListModel> items,String keyword) {
        this.context = context;
        this.items = items;
        this.keyword=keyword;
        this.inflater = LayoutInflater.from(context);
        SharedPreferences sp = context.getSharedPreferences("config",
                Context.MODE_MULTI_PROCESS);
        dateFormat = sp.getString("dateformat", "");
        amountMode= CookieUtil.getPreferenceValue(context, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);

    }

    @Override
    public ReceiptViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.approve_main_item5line, parent, false);
        return new ReceiptViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ReceiptViewHolder holder, final int position){

        ReceiptReqListModel item=items.get(position);
        holder.docDesc.setText(item.getDocdesc());
        holder.vendor.setText(item.getVendor());
        holder.poNumber.setText(item.getPonumber());
        // Example: amount "75.50" with currsymbol "€" becomes "75.50" in mode "0", otherwise "€
        // 75.50".
        if (TextUtils.equals(amountMode,"0")) {
            holder.amount.setText(item.getAmount());
        }else{
            holder.amount.setText(item.getCurrsymbol()+" "+item.getAmount());
        }
        // Not wrapped in a try, so any exception thrown while formatting the receipt date
        // propagates out of onBindViewHolder.
        holder.receiptDate.setText(AppUtils.formatDateByIndexOrDefault(context, item.getReceiptdate(), dateFormat));
        holder.defaultLabel.setText(InitialsHelper.getInstance().getInitials(item.getEmpname()));
        holder.empName.setText(item.getEmpname());

        // Either version check makes the icon depend only on isSelected. Without it, a selected
        // row shows select02 only when plussign equals "0"; every other plussign gives select01.
        if (CommonUtils.isBgVersion680Range(context)||CommonUtils.isBgVersion690Range(context)) {
            if (item.isSelected() == true) {
                holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select02));
            }else{
                holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select01));
            }
        } else {
            if (TextUtils.equals("0", item.getPlussign())) {
                if (item.isSelected() == true) {
                    holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select02));
                } else {
                    holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select01));
                }
            }else{
                holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select01));
            }
        }

        // With no listener at bind time, no handlers are attached by this bind. The position
        // passed to the callbacks is the one captured now, so rows must be rebound after items
        // move.
        if (listener != null) {
            holder.selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onValueSet(position, "0");
                }
            });

            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onValueSet(position, "1");
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long press reports removal of this row's index and returns false, leaving
                    // the event unconsumed.
                    listener.onValueRemoved(position);
                    return false;
                }
            });
        }

    }

    public void setListener(IndexedStringCallback listener) {
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }
    /**
     * Holds the row's child views, found once when the row is inflated. detailLayout is the tap
     * target that reports "1".
     */
    class ReceiptViewHolder extends RecyclerView.ViewHolder {

        TextView vendor,poNumber,amount,receiptDate,defaultLabel,empName,docDesc;
        ImageView selectIcon;
        LinearLayout detailLayout;

        public ReceiptViewHolder(View itemView) {
            super(itemView);
            selectIcon = itemView.findViewById(R.id.iv_select);
            docDesc=itemView.findViewById(R.id.tv_docdesc);
            vendor=itemView.findViewById(R.id.tv_vendor);
            poNumber=itemView.findViewById(R.id.tv_ponumber);
            amount=itemView.findViewById(R.id.tv_amount);
            receiptDate=itemView.findViewById(R.id.tv_receiptdate);
            empName=itemView.findViewById(R.id.tv_name);
            defaultLabel=itemView.findViewById(R.id.tv_defult);
            detailLayout = itemView.findViewById(R.id.ll_detail);

        }
    }
}
