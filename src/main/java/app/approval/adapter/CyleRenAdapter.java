/*
 * Binds a list of SQMainModel rows into a RecyclerView using the approve_main_item layout, showing
 * employee name and initials, a description, a formatted date and an amount. The constructor reads
 * the date format and the amount display mode from shared preferences once, and onBindViewHolder
 * uses both for every row. Preference changes made later only show once a new adapter is built.
 * Row clicks go through an IndexedStringCallback, which should be set with setListener before rows
 * are bound, because handlers are attached only while binding and only when a listener is present.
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
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.cyleren.model.SQMainModel;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.InitialsHelper;

import java.util.List;

public class CyleRenAdapter extends RecyclerView.Adapter<CyleRenAdapter.CyleRenViewHolder> {
    /**
     * The list is kept by reference, not copied, and getItemCount and onBindViewHolder both read
     * it live. Callers that change it must notify the adapter. A null list shows no rows.
     */
    protected List<SQMainModel> items;
    private LayoutInflater inflater;
    private String keyword;
    private IndexedStringCallback listener;
    private Context context;
    /**
     * Read once in the constructor. "0" shows the bare amount; any other value, null included,
     * adds the currency symbol before it.
     */
    private String amountMode;
    /**
     * Date pattern from the "config" preferences, or empty when the key is absent. It is handed
     * unchanged to the formatter on each bind.
     */
    private String dateFormat;
    public CyleRenAdapter(Context context, List<SQMainModel> items,String keyword) {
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
    public CyleRenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.approve_main_item, parent, false);
        return new CyleRenViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CyleRenViewHolder holder, final int position){

        SQMainModel item=items.get(position);
        holder.name.setText(item.getEmpname());
        holder.defaultLabel.setText(InitialsHelper.getInstance().getInitials(item.getEmpname()));// 显示首字母
        holder.topLeft.setText(item.getDesc());
        // If formatting throws, the date text is cleared and the rest of the row still
        // binds.
        try {
            String date = AppUtils.formatDateByIndexOrDefault(context, item.getQuodate(), dateFormat);
            holder.bottomLeft.setText(date);
        } catch (Exception e) {
            holder.bottomLeft.setText("");
        }


        // TextUtils.equals treats null safely, so a missing mode falls to the symbol branch.
        // Example: totalamt "120.00" with currsymbol "$" shows "120.00" in mode "0" and "$ 120.00"
        // otherwise.
        if (TextUtils.equals("0",amountMode)) {
            holder.bottomRight.setText(item.getTotalamt());
        }else{
            holder.bottomRight.setText(item.getCurrsymbol()+" "+item.getTotalamt());
        }
        // When either version check passes, the icon follows isSelected alone. Otherwise it can
        // show the selected image only when plussign is "0", and any other plussign, null
        // included, always shows select01.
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

        // Handlers are attached only if a listener exists at bind time. Each handler reports the
        // position captured at this bind: "0" for the select icon and "1" for the detail area.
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
                    listener.onValueRemoved(position);
                    // Returning false reports the long press as not consumed, so the view's other
                    // handling may still run.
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
        return items == null ? 0 : items.size();
    }
    /**
     * Looks up each child view once per inflated row, so rebinding a recycled row does no further
     * lookups.
     */
    class CyleRenViewHolder extends RecyclerView.ViewHolder {

        TextView name,defaultLabel,bottomRight,bottomLeft,topLeft;
        ImageView selectIcon;
        LinearLayout detailLayout;

        public CyleRenViewHolder(View itemView) {
            super(itemView);
            selectIcon = itemView.findViewById(R.id.iv_select);
            topLeft=itemView.findViewById(R.id.tv_topleft);
            bottomLeft=itemView.findViewById(R.id.tv_bottomleft);
            bottomRight=itemView.findViewById(R.id.tv_bottomright);
            defaultLabel=itemView.findViewById(R.id.tv_defult);
            name=itemView.findViewById(R.id.tv_name);
            detailLayout = itemView.findViewById(R.id.ll_detail);

        }
    }
}
