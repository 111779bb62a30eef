/*
 * Binds ItemUsageMainModel rows into the itemusage_main_item layout with two formatted dates, the
 * document description and a sign shown for one status code. Taps and long presses go to an
 * optional ObjectCallback with the bound position and model. The constructor takes the initial
 * list by reference, and updateItems later swaps the list and refreshes on the main thread.
 */
package itemusage.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.itemusage.model.ItemUsageMainModel;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.tool.AppUtils;

import java.util.List;

import app.cache.lookup.ResourceCache;

public class ItemUsageSimpleAdapter extends RecyclerView.Adapter<ItemUsageSimpleAdapter.SimpleViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * After construction, replaced only inside updateItems; a null list counts as zero rows.
     */
    private List<ItemUsageMainModel> items;
    private String dateFormat;

    private ObjectCallback listener;

    /**
     * A row whose status equals this code shows the sign layout; the status adapter labels the
     * same code "4" with its reject text.
     */
    private String pendingStatus = "4";

    public ItemUsageSimpleAdapter(Context context, List<ItemUsageMainModel> models) {
        this.context = context;
        items = models;
        inflater = LayoutInflater.from(context);
        SharedPreferences configSettings = context.getSharedPreferences("config",
                Context.MODE_MULTI_PROCESS);
        // Read from the "config" preferences, empty when unset, and passed to the date formatter
        // for both date columns.
        dateFormat = configSettings.getString("dateformat", "");
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
        final ItemUsageMainModel model = items.get(position);
        // If a date fails to format, the view is cleared and does not keep the text the recycled
        // row held.
        try {
            String reqDate = AppUtils.formatDateByIndexOrDefault(context, model.getReqdate(), dateFormat);
            holder.reqDateView.setText(reqDate);
        } catch (Exception e) {
            holder.reqDateView.setText("");
        }

        try {
            String requiredDate = AppUtils.formatDateByIndexOrDefault(context, model.getRequireddate(), dateFormat);
            holder.requiredDateView.setText(requiredDate);
        } catch (Exception e) {
            holder.requiredDateView.setText("");
        }

        // Set on every bind, so a recycled row never shows another document's text.
        holder.docDescView.setText(model.getDocdesc());

        // Handlers are attached only when a listener exists at bind time; otherwise a recycled
        // view keeps its old handlers.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The empty third argument carries no tap kind, unlike the detail adapter's
                    // "img" and "text".
                    listener.onObjectUpdated(position, model, "");
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    listener.onObjectSet(position, model);
                    // Returning false leaves the long press unconsumed for other handlers.
                    return false;
                }
            });
        }

        // Calling equals on the constant side means a null status simply hides the sign.
        if (pendingStatus.equals(model.getStatus())) {
            holder.rejectSignLayout.setVisibility(View.VISIBLE);
        } else {
            holder.rejectSignLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.itemusage_main_item, parent, false);
        return new SimpleViewHolder(view);
    }

    /**
     * Replaces the list reference without copying it. The swap and the refresh are posted together
     * to the main looper, so this method may be called from any thread.
     */
    public void updateItems(final List<ItemUsageMainModel> models) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Until the posted Runnable runs, the adapter still shows and counts the old list.
                items = models;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public void setOnItemClickListener(ObjectCallback mListener) {
        this.listener = mListener;
    }

    class SimpleViewHolder extends RecyclerView.ViewHolder {
        public TextView reqDateResView;
        public TextView reqDateView;

        public TextView requiredDateResView;
        public TextView requiredDateView;

        public TextView docDescView;
        public LinearLayout rejectSignLayout;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            reqDateResView = (TextView) itemView.findViewById(R.id.tv_reqdate_res);
            reqDateView = (TextView) itemView.findViewById(R.id.tv_reqdate);

            requiredDateResView = (TextView) itemView.findViewById(R.id.tv_requireddate_res);
            requiredDateView = (TextView) itemView.findViewById(R.id.tv_requireddate);

            docDescView = (TextView) itemView.findViewById(R.id.tv_docdesc);

            rejectSignLayout = (LinearLayout) itemView.findViewById(R.id.llRejectSign);

            // Header labels are set once per holder, with a ResourceCache lookup for each new
            // view.
            reqDateResView.setText(ResourceCache.getInstance(context).getString2(R.string.pur_reqdate));
            requiredDateResView.setText(ResourceCache.getInstance(context).getString2(R.string.pur_datereq));
        }
    }
}
