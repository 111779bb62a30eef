/*
 * Binds Model_PurchaseMainList records into approval rows of a RecyclerView. Each row shows the
 * employee name and initials, the document description, an optional document number, the formatted
 * requisition date and, when permitted, the formatted requisition total. The constructor reads the
 * date format, the field permissions for FormKeys.prHeaderApprove and the currency display
 * preference, and sets showTotals once from those permissions. Each bind fills the row, shows or
 * hides the total and the document number, and picks the select icon from the plus sign and the
 * selected flag. Clicks and long presses reach the IndexedStringCallback by index.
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

import app.form.keys.FormKeys;

import com.seltenex.R;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.purchaser.Model_PurchaseMainList;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.CookieUtil.SingleCurrencyKeys;
import com.seltenex.tool.InitialsHelper;
import com.seltenex.tool.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class PurchaseMainAdapter extends RecyclerView.Adapter<PurchaseMainAdapter.PurchaseViewHolder> {

    private Context context;
    /**
     * Protected, so subclasses can read or replace the list. A null list gives zero rows.
     */
    protected List<Model_PurchaseMainList> items;
    private String dateFormat;
    private LayoutInflater inflater;
    private IndexedStringCallback listener;
    /**
     * The constructor replaces this with whatever PermissionUtils returns, which may be null; the
     * loop below checks for that.
     */
    private ArrayList<FieldPermission> permissions = new ArrayList<>();
    private String currencySymbol;
    /**
     * False by default, so totals stay hidden unless a permission with id "10129" has a show value
     * other than "0".
     */
    private boolean showTotals;

    public PurchaseMainAdapter(Context context, List<Model_PurchaseMainList> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.dateFormat = context
                .getSharedPreferences("config", Context.MODE_MULTI_PROCESS)
                .getString("dateformat", "");
        permissions = PermissionUtils.getFieldPermissions(context, FormKeys.prHeaderApprove);
        this.currencySymbol = CookieUtil.getPreferenceValue(context, SingleCurrencyKeys.prefFileName, SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);
        if (permissions != null && permissions.size() > 0) {
            for (FieldPermission permission : permissions) {
                // field 10129 decides whether the totals are shown
                if (TextUtils.equals("10129",permission.getId())) {
                    // Any show value other than "0", null included, turns totals on. If several
                    // entries share the id, the last one wins.
                    showTotals = "0".equals(permission.getShow()) ? false : true;
                }
            }
        }
    }

    @Override
    public PurchaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.approve_main_item, parent, false);
        return new PurchaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PurchaseViewHolder holder, final int position) {
        Model_PurchaseMainList item = this.items.get(position);
        holder.nameText.setText(item.getEmpname());
        holder.defaultText.setText(InitialsHelper.getInstance().getInitials(item.getEmpname()));
        holder.topLeftText.setText(item.getDocdesc());
        // TextUtils.isEmpty treats null and "" alike, so both hide the document number block. Both
        // branches set visibility because holders are reused.
        if (TextUtils.isEmpty(item.getDocnumber())) {
            holder.docNumberLayout.setVisibility(View.GONE);
        } else {
            holder.docNumberLayout.setVisibility(View.VISIBLE);
            holder.docNumberText.setText(item.getDocnumber());
        }
        try {
            String format = AppUtils.formatDateByIndexOrDefault(context, item.getRequisitiondate(), dateFormat);
            holder.bottomLeftText.setText(format);
        } catch (Exception e) {
            holder.bottomLeftText.setText("");
        }

        // showTotals is fixed for the adapter, so every row shows or hides the total the same way.
        if (showTotals) {
            holder.bottomRightText.setVisibility(View.VISIBLE);
            // Example: preference "1", symbol "$" and total "1,200.00" give "$ 1,200.00". Any
            // other preference value, null included, shows the total alone.
            if (TextUtils.equals("1",currencySymbol)) {
                holder.bottomRightText.setText(item.getCurrsymbol() + " " + item.getFmtrequisitiontotals());
            } else {
                holder.bottomRightText.setText(item.getFmtrequisitiontotals());
            }
        } else {
            holder.bottomRightText.setVisibility(View.GONE);
        }
        // No CommonUtils range check applies here. Only plus sign "0" lets the selected flag
        // choose select02; any other plus sign shows select01.
        if (TextUtils.equals("0",item.getPlussign())) {
            if (item.isSelected()) {
                holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select02));
            } else {
                holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select01));
            }
        } else {
            holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select01));
        }

        // Handlers are attached only if a callback exists at bind time, so setListener must come
        // before binding.
        if (listener != null) {

            holder.selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "0" with the bound position marks a tap on the select icon.
                    listener.onValueSet(position, "0");
                }
            });
            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "1" marks a tap in the detail area.
                    listener.onValueSet(position, "1");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false means the long click is not reported as consumed.
                    listener.onValueRemoved(position);
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return this.items.size();
    }

    /**
     * Takes effect for rows bound after this call.
     */
    public void setListener(IndexedStringCallback mlistener) {
        this.listener = mlistener;
    }

    /**
     * Besides the common row views, this also looks up the document number block and its text in
     * approve_main_item.
     */
    class PurchaseViewHolder extends RecyclerView.ViewHolder {

        TextView bottomLeftText;
        TextView bottomRightText;
        LinearLayout detailLayout;
        TextView defaultText;
        LinearLayout docNumberLayout;
        TextView docNumberText;
        ImageView selectIcon;
        TextView nameText;
        TextView topLeftText;

        public PurchaseViewHolder(View itemView) {
            super(itemView);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
            topLeftText = (TextView) itemView.findViewById(R.id.tv_topleft);
            bottomLeftText = (TextView) itemView.findViewById(R.id.tv_bottomleft);
            bottomRightText = (TextView) itemView.findViewById(R.id.tv_bottomright);
            defaultText = (TextView) itemView.findViewById(R.id.tv_defult);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            detailLayout = (LinearLayout)itemView.findViewById(R.id.ll_detail);
            docNumberLayout = (LinearLayout) itemView.findViewById(R.id.ll_docnumber);
            docNumberText = (TextView) itemView.findViewById(R.id.tv_docnumber);
        }
    }
}
