/*
 * Turns each ApprovalExpenseListDatas in the caller's list into one row: description and notes on
 * top, the date formatted with the stored date format, and the amount with or without its uom. The
 * currency mode and date format are read from preferences once, in the constructor, and reused for
 * every row. The adapter keeps the list it was given, not a copy, so a change the owner makes to a
 * line's selected flag shows once a notify call rebinds that row. A row tap goes to whatever
 * IndexedStringCallback setItemListener last set.
 */
package app.approval.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.model.ApprovalExpenseListDatas;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CookieUtil;

import java.util.List;

/**
 * Binds the lines of one expense document under approval into approve_main_item. The select mark
 * shows only when lines can be picked one by one; a tap on a row reports its position.
 */
public class ApproveExpenseLineAdapter extends RecyclerView.Adapter<ApproveExpenseLineAdapter.LineViewHolder> {

    private Context context;
    private List<ApprovalExpenseListDatas> items;
    private LayoutInflater inflater;
    private IndexedStringCallback listener;
    private boolean selectable;
    /**
     * Read once here; a later change to the stored currency setting shows only in a new adapter.
     */
    private String currencyMode;
    /**
     * An empty string when no date format is stored; it is passed to formatDateByIndexOrDefault as
     * given.
     */
    private String dateFormat;

    public ApproveExpenseLineAdapter(Context context, List<ApprovalExpenseListDatas> items, boolean selectable) {
        this.context = context;
        this.items = items;
        this.selectable = selectable;
        this.inflater = LayoutInflater.from(context);
        currencyMode = CookieUtil.getPreferenceValue(context, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");
    }

    @Override
    public LineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LineViewHolder(inflater.inflate(R.layout.approve_main_item, parent, false));
    }

    @Override
    public void onBindViewHolder(LineViewHolder holder, final int position) {
        ApprovalExpenseListDatas line = items.get(position);
        holder.tv_topleft.setText(line.getDesc());
        holder.tv_desc.setText(line.getNotes());
        holder.tv_bottomleft.setText(AppUtils.formatDateByIndexOrDefault(context, line.getDate(), dateFormat));
        // With currency mode "0" or no uom the amount stands alone, otherwise it reads "120.00 USD".
        if (TextUtils.equals("0", currencyMode) || TextUtils.isEmpty(line.getUom())) {
            holder.tv_bottomright.setText(line.getAmount());
        } else {
            holder.tv_bottomright.setText(line.getAmount() + " " + line.getUom());
        }
        // Without selection the mark is hidden with GONE, so it takes no room; its drawable is
        // still set from isSelected.
        holder.iv_select.setVisibility(selectable ? View.VISIBLE : View.GONE);
        holder.iv_select.setBackgroundResource(line.isSelected() ? R.drawable.select02 : R.drawable.select01);
        // The listener field is read at tap time, so setItemListener may come after binding; the
        // position is the one from this bind, so the owner must notify the adapter after the list
        // changes.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The value is always "0"; a receiver tells rows apart by position alone.
                    listener.onValueSet(position, "0");
                }
            }
        });
    }

    public void setItemListener(IndexedStringCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty list instead of a crash.
        return items == null ? 0 : items.size();
    }

    class LineViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_select;
        private TextView tv_topleft;
        private TextView tv_desc;
        private TextView tv_bottomleft;
        private TextView tv_bottomright;

        public LineViewHolder(View itemView) {
            super(itemView);
            iv_select = itemView.findViewById(R.id.iv_select);
            tv_topleft = itemView.findViewById(R.id.tv_topleft);
            tv_desc = itemView.findViewById(R.id.tv_desc);
            tv_bottomleft = itemView.findViewById(R.id.tv_bottomleft);
            tv_bottomright = itemView.findViewById(R.id.tv_bottomright);
        }
    }
}
