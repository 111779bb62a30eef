/*
 * Binds PJCRevisedEsModel records into approval rows of a RecyclerView. Each row shows the
 * document description, the employee name and initials, the formatted requisition date, the total
 * cost and an urgent marker. The constructor reads the date format and currency preferences once.
 * Each bind fills the row, picks the select icon from the CommonUtils range checks, the plus sign
 * and the selected flag, and shows or hides the urgent icon. Clicks and long presses go by row
 * index to the IndexedStringCallback set through setListener, which must be in place before rows
 * bind.
 */
package app.approval.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.approve.model.PJCRevisedEsModel;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.CookieUtil.SingleCurrencyKeys;
import com.seltenex.tool.InitialsHelper;

import java.util.List;

public class PJCRevisedEsAdapter extends RecyclerView.Adapter<PJCRevisedEsAdapter.PJCRevisedViewHolder> {


    private Context context;
    private List<PJCRevisedEsModel> items;
    /**
     * Pattern from the "config" preferences under "dateformat", read once at construction; it is
     * empty when unset.
     */
    private String dateFormat;
    private LayoutInflater inflater;
    private IndexedStringCallback listener;
    private String keyword;
    private String currencySymbol;

    public PJCRevisedEsAdapter(Context context, List<PJCRevisedEsModel> items, String keyword) {
        this.context = context;
        this.items = items;
        this.keyword = keyword;
        this.inflater = LayoutInflater.from(context);
        this.dateFormat = context
                .getSharedPreferences("config", Context.MODE_MULTI_PROCESS)
                .getString("dateformat", "");
        this.currencySymbol = CookieUtil.getPreferenceValue(context, SingleCurrencyKeys.prefFileName, SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);
    }

    @Override
    public PJCRevisedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.approve_main_item, parent, false);
        return new PJCRevisedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PJCRevisedViewHolder holder, final int position) {
        final PJCRevisedEsModel item = this.items.get(position);
        holder.topLeftText.setText(item.getDocdesc());
        holder.nameText.setText(item.getEmpname());
        holder.defaultText.setText(InitialsHelper.getInstance().getInitials(item.getEmpname()));
        // A failure while formatting the requisition date clears the date field, and the rest of
        // the row is still bound.
        try {
            String format = AppUtils.formatDateByIndexOrDefault(context, item.getRequisitiondate(), dateFormat);
            holder.bottomLeftText.setText(format);
        } catch (Exception e) {
            holder.bottomLeftText.setText("");
        }

        // The total cost is shown exactly as the model returns it, with no symbol or formatting
        // added here.
        holder.bottomRightText.setText(item.getTotalcost());

        // outside these modes an item can only be shown selected when its plus sign is "0"
        if (CommonUtils.isBgVersion690Range(context) || CommonUtils.isBgVersion680Range(context)) {
            // Within either range only the selected flag matters: select02 when selected, select01
            // when not.
            if (item.isSelected()) {
                holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select02));
            } else {
                holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select01));
            }
        } else {
            // Example: a null plus sign makes TextUtils.equals false, so the row shows select01
            // even when it is selected.
            if (TextUtils.equals("0", item.getPlussign())) {
                if (item.isSelected()) {
                    holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select02));
                } else {
                    holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select01));
                }
            } else {
                holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select01));
            }
        }

        // Only the exact string "1" shows the urgent icon. Null, empty or any other value hides it
        // with GONE, so it takes no space. Both branches set visibility because holders are reused
        // and would otherwise keep a previous row's state.
        if (TextUtils.equals("1", item.getUrgent())) {
            holder.urgentIcon.setVisibility(View.VISIBLE);
        } else {
            holder.urgentIcon.setVisibility(View.GONE);
        }

        // With no callback at bind time the row gets no handlers, so setListener must come before
        // binding, or the list must be refreshed afterwards.
        if (listener != null) {

            holder.selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured at bind time, with "0" for a select-icon tap.
                    listener.onValueSet(position, "0");
                }
            });
            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes "1" for a tap in the detail area.
                    listener.onValueSet(position, "1");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false does not mark the long click as consumed.
                    listener.onValueRemoved(position);
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // No list means zero rows, and RecyclerView then requests no binds.
        if (items == null) {
            return 0;
        }
        return this.items.size();
    }

    /**
     * The new callback is used by later binds. Rows already bound keep the handlers they were
     * given.
     */
    public void setListener(IndexedStringCallback mlistener) {
        this.listener = mlistener;
    }

    /**
     * Holds the row's child views, which are found once in approve_main_item when the holder is
     * created and reused on every bind.
     */
    class PJCRevisedViewHolder extends RecyclerView.ViewHolder {

        TextView bottomLeftText;
        TextView bottomRightText;
        LinearLayout detailLayout;
        TextView defaultText;
        ImageView selectIcon;
        TextView nameText;
        TextView topLeftText;
        TextView topRightText;
        ImageView urgentIcon;

        public PJCRevisedViewHolder(View itemView) {
            super(itemView);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
            topLeftText = (TextView) itemView.findViewById(R.id.tv_topleft);
            topRightText = (TextView) itemView.findViewById(R.id.tv_topright);
            bottomLeftText = (TextView) itemView.findViewById(R.id.tv_bottomleft);
            bottomRightText = (TextView) itemView.findViewById(R.id.tv_bottomright);
            defaultText = (TextView) itemView.findViewById(R.id.tv_defult);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            detailLayout = (LinearLayout)itemView.findViewById(R.id.ll_detail);
            urgentIcon = (ImageView) itemView.findViewById(R.id.iv_urgent);
        }
    }

}
