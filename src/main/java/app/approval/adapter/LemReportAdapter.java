/*
 * Turns a list of LEMReportMainModel entries into rows of the lem_approve_item layout. The
 * constructor caches the date format and the currency flag. Each bind fills the name, initials,
 * description, note, the total cost with an optional currency symbol, the submitted date and the
 * selection icon. The icon rule depends on two CommonUtils checks made on each bind. Taps and long
 * presses are forwarded by position to the IndexedStringCallback set through setItemListener.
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
import com.seltenex.approve.model.LEMReportMainModel;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.InitialsHelper;

import java.util.List;

/**
 * Adapter for LemReport module.
 */
public class LemReportAdapter extends RecyclerView.Adapter<LemReportAdapter.LemReportViewHolder> {

    private LayoutInflater inflater;
    private Context context;

    /**
     * Held by reference, not copied; changes need an adapter notification before they appear.
     */
    private List<LEMReportMainModel> items;
    private IndexedStringCallback itemListener;
    /**
     * Kept from the constructor but never read in this class.
     */
    private String extra;
    /**
     * Only the exact value "1" prefixes the total cost with the currency symbol; null or other
     * values show the bare cost.
     */
    private String currencyFlag;
    /**
     * Empty string when the "config" preferences lack "dateformat".
     */
    private String dateFormat;

    public LemReportAdapter(Context context, List<LEMReportMainModel> list, String extra) {
        this.context = context;
        this.items = list;
        this.extra = extra;
        this.inflater = LayoutInflater.from(this.context);
        SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = pref.getString("dateformat", "");
        currencyFlag = CookieUtil.getPreferenceValue(context, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);
    }

    @Override
    public void onBindViewHolder(final LemReportViewHolder holder, final int position) {
        LEMReportMainModel lemReportMainModel = this.items.get(position);
        holder.nameText.setText(lemReportMainModel.getEmpname());
        holder.defaultText.setText(InitialsHelper.getInstance().getInitials(lemReportMainModel.getEmpname()));
        // The note goes to the bottom-left text and the description to the top-left text.
        holder.bottomLeftText.setText(lemReportMainModel.getNote());
        holder.topLeftText.setText(lemReportMainModel.getDesc());

        // Example: flag "1", symbol "€" and cost "40" give "€ 40"; any other flag gives "40".
        boolean showCurrency = TextUtils.equals("1", currencyFlag);
        holder.rightText.setText(showCurrency ? lemReportMainModel.getCurrsymbol() + " " + lemReportMainModel.getTotalcost() : lemReportMainModel.getTotalcost());

        // The submitted date is shown without a label. A formatting exception leaves only this
        // line empty.
        try {
            String date = AppUtils.formatDateByIndexOrDefault(context, lemReportMainModel.getSubmitteddate(), dateFormat);
            holder.bottomRightText.setText(date);
        } catch (Exception e) {
            holder.bottomRightText.setText("");
        }

        // If either check is true, isSelected() alone chooses select02 or select01 and plussign is
        // not consulted.
        boolean isBg = CommonUtils.isBgVersion680Range(context) || CommonUtils.isBgVersion690Range(context);
        if (isBg) {
            if (lemReportMainModel.isSelected()) {
                holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select02));
            } else {
                holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select01));
            }
        } else {
            // Otherwise select02 needs plussign "0" and a selected model; every other case shows
            // select01.
            if (TextUtils.equals("0", lemReportMainModel.getPlussign())) {
                if (lemReportMainModel.isSelected()) {
                    holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select02));
                } else {
                    holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select01));
                }
            } else {
                holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select01));
            }
        }

        // Handlers are attached only when a listener exists at bind time; clicks read the current
        // field value.
        if (itemListener != null) {
            holder.selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "0" is sent for a tap on the selection icon, with the bind-time position.
                    itemListener.onValueSet(position, "0");
                }
            });
            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "1" is sent for a tap on the detail area.
                    itemListener.onValueSet(position, "1");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onValueRemoved(position);
                    // false leaves the long press unconsumed after onValueRemoved runs.
                    return false;
                }
            });
        }
    }


    @Override
    public LemReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses its own layout, which has tv_right for the cost; this view holder needs that id.
        View view = inflater.inflate(R.layout.lem_approve_item,parent, false);
        LemReportViewHolder holder = new LemReportViewHolder(view);
        return holder;
    }

    /**
     * Rows bound before the call keep no handlers until they are bound again.
     */
    public void setItemListener(IndexedStringCallback itemListener) {
        this.itemListener = itemListener;
    }


    @Override
    public int getItemCount() {
        // Treats a null list as empty.
        return this.items == null ? 0 : this.items.size();
    }

    class LemReportViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView defaultText;
        TextView topLeftText;
        TextView rightText;
        TextView bottomLeftText;
        TextView bottomRightText;
        ImageView selectIcon;
        LinearLayout detailLayout;

        /**
         * The generic findViewById infers each view type; all ids must exist in lem_approve_item.
         */
        public LemReportViewHolder(View itemView) {
            super(itemView);
            selectIcon = itemView.findViewById(R.id.iv_select);
            topLeftText = itemView.findViewById(R.id.tv_topleft);
            rightText = itemView.findViewById(R.id.tv_right);
            bottomRightText = itemView.findViewById(R.id.tv_bottomright);
            bottomLeftText = itemView.findViewById(R.id.tv_bottomleft);
            defaultText = itemView.findViewById(R.id.tv_defult);
            nameText = itemView.findViewById(R.id.tv_name);
            detailLayout = itemView.findViewById(R.id.ll_detail);

        }
    }
}
