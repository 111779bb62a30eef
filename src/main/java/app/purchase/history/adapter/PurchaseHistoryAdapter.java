/*
 * Binds purchase-history records into list rows showing the vendor, an optional total amount, a
 * description and a coloured status. The constructor reads the currency symbol and display mode
 * from preferences, and lets field permission 10129 decide whether totals show. It also resolves
 * all labels and colours once, and onBindViewHolder and the view holder reuse them for every row.
 * A row tap reports its position through IndexedStringCallback.
 */
package app.purchase.history.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.lookup.ResourceCache;
import app.form.keys.FormKeys;

import com.seltenex.R;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.purchase.model.PurchaseHistoryModel;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class PurchaseHistoryAdapter extends RecyclerView.Adapter<PurchaseHistoryAdapter.PurchaseHistoryViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<PurchaseHistoryModel> purchaseHistory;
    private IndexedStringCallback itemClickListener;

    public PurchaseHistoryAdapter(Context context, List<PurchaseHistoryModel> purchaseHistory) {
        this.context = context;
        this.purchaseHistory = purchaseHistory;

        this.inflater = LayoutInflater.from(context);

        // currencyCode is prefixed to each total unless displayMode is "0".
        currencyCode = CookieUtil.getPreferenceValue(context, CookieUtil.CurrencySymbolKeys.prefFileName, CookieUtil.CurrencySymbolKeys.currSymbolKey, Context.MODE_MULTI_PROCESS);
        displayMode = CookieUtil.getPreferenceValue(context, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);

        permissions = PermissionUtils.getFieldPermissions(context, FormKeys.prHeaderOffice);
        // Every permission with id 10129 sets the flag, so the last match wins. Show "1" displays
        // totals and any other value hides them. If no such permission exists, the flag keeps its
        // default of true.
        for(FieldPermission permission : permissions) {
            if(TextUtils.equals("10129", permission.getId())) {
                if(TextUtils.equals("1", permission.getShow())) {
                    showTotalAmount = true;
                } else {
                    showTotalAmount = false;
                }
            }
        }

        // The labels are fetched once here. PurchaseHistoryViewHolder, an inner class, reads
        // reqTotalsLabel and vendorLabel from this adapter when each holder is built.
        ResourceCache resourceCache = ResourceCache.getInstance(context);
        reqTotalsLabel = resourceCache.getString(R.string.pur_req_totals);
        vendorLabel = resourceCache.getString(R.string.pur_vendor);
        openLabel = resourceCache.getString(R.string.openopen);
        pendingLabel = resourceCache.getString(R.string.pending);
        approvedLabel = resourceCache.getString(R.string.approved);
        rejectLabel = resourceCache.getString(R.string.ts_reject);
        postedLabel = resourceCache.getString(R.string.Public_Posted);

        rejectColor = context.getResources().getColor(R.color.delete_button);
        blackColor = context.getResources().getColor(R.color.black);
        orangeColor  = context.getResources().getColor(R.color.global_orange);
    }

    /**
     * Field initializers run before the constructor body even though they appear after it. So this
     * true default and the empty list are in place before the constructor overwrites them.
     */
    private boolean showTotalAmount = true;
    private ArrayList<FieldPermission> permissions = new ArrayList<>();
    private String reqTotalsLabel;
    private String vendorLabel;
    private String openLabel;
    private String pendingLabel;
    private String approvedLabel;
    private String rejectLabel;
    private String postedLabel;
    private String currencyCode;
    private String displayMode; //0:without symbol 1:need symbol

    private int rejectColor;
    private int blackColor;
    private int orangeColor;

    @Override
    public PurchaseHistoryViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = inflater.inflate(R.layout.purchase_history_item, parent, false);
        PurchaseHistoryViewHolder holder = new PurchaseHistoryViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(PurchaseHistoryViewHolder holder, final int position) {
        PurchaseHistoryModel purchaseHistoryModel = purchaseHistory.get(position);

        holder.vendorView.setText(purchaseHistoryModel.getVendor());

        if (showTotalAmount) {
            holder.totalLayout.setVisibility(View.VISIBLE);
            // Only displayMode "0" omits the symbol, so a null mode still adds it. With a currency
            // code of "$", a total of "120.00" shows as "$ 120.00", or as "120.00" in mode "0".
            if (TextUtils.equals(displayMode, "0")) {
                holder.totalAmountView.setText(purchaseHistoryModel.getTotalamt());
            } else {
                holder.totalAmountView.setText(currencyCode + " " + purchaseHistoryModel.getTotalamt());
            }

        } else {
            holder.totalLayout.setVisibility(View.GONE);
        }

        // Null or empty descriptions hide the view, so a recycled row does not keep an earlier
        // row's text.
        if (TextUtils.isEmpty(purchaseHistoryModel.getDocdesc())) {
            holder.docDescView.setVisibility(View.GONE);
        } else {
            holder.docDescView.setVisibility(View.VISIBLE);
            holder.docDescView.setText(purchaseHistoryModel.getDocdesc());
        }

        // Status "0" shows open in black, "1" pending in orange, "2" approved in black, "3" posted
        // in black, and "4" rejected in the delete-button colour. Only status "4" makes the reject
        // view visible.
        if (TextUtils.equals("0", purchaseHistoryModel.getStatus())) {
            holder.rejectView.setVisibility(View.GONE);
            holder.statusView.setText(openLabel);
            holder.statusView.setTextColor(blackColor);
        } else if (TextUtils.equals("1", purchaseHistoryModel.getStatus())) {
            holder.rejectView.setVisibility(View.GONE);
            holder.statusView.setText(pendingLabel);
            holder.statusView.setTextColor(orangeColor);
        } else if (TextUtils.equals("2", purchaseHistoryModel.getStatus())) {
            holder.rejectView.setVisibility(View.GONE);
            holder.statusView.setText(approvedLabel);
            holder.statusView.setTextColor(blackColor);
        } else if (TextUtils.equals("3", purchaseHistoryModel.getStatus())) {
            holder.rejectView.setVisibility(View.GONE);
            holder.statusView.setText(postedLabel);
            holder.statusView.setTextColor(blackColor);
        } else if (TextUtils.equals("4", purchaseHistoryModel.getStatus())) {
            holder.rejectView.setVisibility(View.VISIBLE);
            holder.statusView.setText(rejectLabel);
            holder.statusView.setTextColor(rejectColor);
        }

        // The listener must be set before rows are bound to take effect. It receives the position
        // captured at bind time, with an empty string as the value.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onValueSet(position, "");
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        if (purchaseHistory == null) return 0;
        return purchaseHistory.size();
    }

    public void setItemClickListener(IndexedStringCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Declared as an inner class, not static, so that its constructor can read the adapter's label
     * fields.
     */
    class PurchaseHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView vendorResLabel, vendorView;
        TextView totalAmountResLabel, totalAmountView;
        TextView rejectView;
        TextView statusView;
        TextView docDescView;
        LinearLayout totalLayout;

        public PurchaseHistoryViewHolder(View itemView) {
            super(itemView);

            vendorResLabel = (TextView)itemView.findViewById(R.id.tv_vendorres);
            vendorView = (TextView)itemView.findViewById(R.id.tv_vendor);
            totalAmountResLabel = (TextView)itemView.findViewById(R.id.tv_totalamtres);
            totalAmountView = (TextView)itemView.findViewById(R.id.tv_totalamt);
            rejectView = (TextView)itemView.findViewById(R.id.tv_reject);
            statusView = (TextView)itemView.findViewById(R.id.tv_status);
            docDescView = (TextView)itemView.findViewById(R.id.tv_docdesc);
            totalLayout = (LinearLayout)itemView.findViewById(R.id.ll_total);

            // The caption labels are the same for every row, so they are set once per holder
            // rather than on each bind.
            totalAmountResLabel.setText(reqTotalsLabel);
            vendorResLabel.setText(vendorLabel);
        }
    }

}
