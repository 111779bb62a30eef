/*
 * Binds PrListModel records to a RecyclerView row showing the total amount, the vendor, a
 * description and a reject marker. The currency symbol is read once from shared preferences in the
 * constructor and placed before each total. The two field labels are filled from ResourceCache
 * when a holder is created. Tap and long press go to the ObjectCallback, and setItems replaces the
 * list on the main thread and redraws every row.
 */
package app.pr.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.pr.model.PrListModel;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.CookieUtil.CurrencySymbolKeys;

import java.util.List;

public class PrListAdapter extends RecyclerView.Adapter<PrListAdapter.PrListHolder> {
    private String tag = "ExpenseFragmentAdapter";
    private Context context;
    private List<PrListModel> items;
    private LayoutInflater inflater;
    private String currency = "";
    private ObjectCallback listener;
    public PrListAdapter(Context context, List<PrListModel> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        // Read only here, so a symbol stored later is not seen until a new adapter is built.
        this.currency = CookieUtil.getPreferenceValue(context, CurrencySymbolKeys.prefFileName, CurrencySymbolKeys.currSymbolKey, Context.MODE_MULTI_PROCESS);
    }

    @Override
    public void onBindViewHolder(PrListHolder holder, final int position) {
        final PrListModel item = items.get(position);
        // With symbol "$" and total "12.50" the text is "$ 12.50". With a null or empty symbol,
        // only "12.50" is shown.
        if (TextUtils.isEmpty(currency)) {
            holder.totalAmount.setText(item.getTotalamt());
        } else {
            holder.totalAmount.setText(currency + " " + item.getTotalamt());
        }
        // The vendor row is hidden for a null or empty vendor and shown otherwise. Both cases are
        // set because the holder may come from a row in the opposite state.
        if (TextUtils.isEmpty(item.getVendor())) {
            holder.vendorLayout.setVisibility(View.GONE);
        } else {
            holder.vendorLayout.setVisibility(View.VISIBLE);
            holder.vendor.setText(item.getVendor());
        }
        holder.desc.setText(item.getDocdesc());
        // Listeners are attached only when a callback exists at bind time, so setListener must
        // come before rows are bound.
        if (listener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty tag is passed because this row has a single tap target.
                    listener.onObjectUpdated(position,item,"");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onObjectSet(position,item);
                    // Returning false leaves the long press unconsumed, so the tap listener can
                    // also fire on release.
                    return false;
                }
            });
        }
        // Only a status of exactly the string "4" sets isRejected. Any other value, including
        // null, hides the sign.
        boolean isRejected = "4".equals(item.getStatus());
        if (isRejected){
            holder.rejectSignLayout.setVisibility(View.VISIBLE);
        }else {
            holder.rejectSignLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public PrListHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = inflater.inflate(R.layout.prlistadapter_item, viewGroup, false);
        return new PrListHolder(inflate);
    }

    /**
     * The list swap and the refresh are posted together to the main thread, so this may be
     * called from a worker thread.
     */
    public void setItems(List<PrListModel> items) {
        // The list is assigned inside the posted runnable together with notifyDataSetChanged, so
        // RecyclerView never sees a new row count before being notified.
        final List<PrListModel> newItems = items;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PrListAdapter.this.items = newItems;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }


    /**
     * An inner class, so it can read the adapter's context when filling the labels.
     */
    class PrListHolder extends RecyclerView.ViewHolder {
        public LinearLayout rejectSignLayout;
        public TextView totalLabel;
        public TextView totalAmount;
        public TextView vendorLabel;
        public TextView vendor;
        public TextView desc;
        public LinearLayout vendorLayout;

        public PrListHolder(View itemView) {
            super(itemView);
            totalLabel = (TextView) itemView.findViewById(R.id.tvPrTotalamountRes);
            totalAmount = (TextView) itemView.findViewById(R.id.tvPrTotalamount);
            vendorLabel = (TextView) itemView.findViewById(R.id.tvPrVendorRes);
            vendor = (TextView) itemView.findViewById(R.id.tvPrVendor);
            desc = (TextView) itemView.findViewById(R.id.tvPrDesc);
            rejectSignLayout = (LinearLayout) itemView.findViewById(R.id.llRejectSign);
            vendorLayout = (LinearLayout) itemView.findViewById(R.id.llVendor);

            // Labels are set once per holder rather than on each bind, because they are the same
            // on every row.
            totalLabel.setText(ResourceCache.getInstance(context).getString2(R.string.pur_req_totals));
            vendorLabel.setText(ResourceCache.getInstance(context).getString2(R.string.pur_vendor));
        }
    }

    public void setListener(ObjectCallback listener) {
        this.listener = listener;
    }
}
