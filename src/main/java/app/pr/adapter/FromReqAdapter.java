/*
 * Binds PrFromReqItemModel records to a RecyclerView, one row per record, showing its number and a
 * check box drawn from the record's isIsselect flag. Touches are not acted on here. A tap on the
 * box, a tap on the row and a long press are each passed to the ObjectCallback with the position
 * and record, using the tags "status" and "item" for the two taps. setItems swaps the list on the
 * main thread and redraws every row.
 */
package app.pr.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.pr.model.PrFromReqItemModel;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.CookieUtil.CurrencySymbolKeys;

import java.util.List;

public class FromReqAdapter extends RecyclerView.Adapter<FromReqAdapter.FromReqHolder> {
    private String tag = "ExpenseFragmentAdapter";
    private Context context;
    private List<PrFromReqItemModel> items;
    private LayoutInflater inflater;
    private String currency = "";
    private ObjectCallback listener;

    public FromReqAdapter(Context context, List<PrFromReqItemModel> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.currency = CookieUtil.getPreferenceValue(context, CurrencySymbolKeys.prefFileName, CurrencySymbolKeys.currSymbolKey, Context.MODE_MULTI_PROCESS);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built before data arrives.
        if (items == null) {
            return 0;
        }
        return items.size();
    }
    @Override
    public void onBindViewHolder(FromReqHolder holder, final int position) {
        final PrFromReqItemModel item = items.get(position);
        holder.prNumber.setText(item.getPrnumber());
        // Both branches set the background because holders are recycled. The box only mirrors
        // isIsselect, so toggling it requires the callback to change the record and then refresh
        // the list.
        if (item.isIsselect()) {
            holder.statusIcon.setBackgroundResource(R.drawable.check_box_selected);
        } else {
            holder.statusIcon.setBackgroundResource(R.drawable.check_box_unselected);
        }
        // Listeners are attached at bind time only when a callback is already set. setListener
        // must therefore be called before rows are bound, or those rows get no listeners until
        // they are bound again.
        if (listener != null){
            holder.statusIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onObjectUpdated(position,item,"status");
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onObjectUpdated(position,item,"item");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onObjectSet(position,item);
                    // Returning false leaves the long press unconsumed, so the row's click
                    // listener can still fire when the finger lifts.
                    return false;
                }
            });
        }
    }

    @Override
    public FromReqHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = inflater.inflate(R.layout.pr_fromreq_item, viewGroup, false);
        return new FromReqHolder(inflate);
    }

    /**
     * The list swap and the refresh are both posted to the main thread, so this may be
     * called from a worker thread.
     */
    public void setItems(final List<PrFromReqItemModel> items) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Assigning inside the posted runnable keeps the swap and the notify call in one
                // main-thread step, so RecyclerView never counts rows from a list it has not been
                // told about.
                FromReqAdapter.this.items = items;
                notifyDataSetChanged();
            }
        });
    }


    /**
     * Looks up the check box image and the number text once per inflated row.
     */
    class FromReqHolder extends RecyclerView.ViewHolder {
        public ImageView statusIcon;
        public TextView prNumber;
        public FromReqHolder(View itemView) {
            super(itemView);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_status);
            prNumber = (TextView) itemView.findViewById(R.id.tv_prnumber);

        }
    }

    public void setListener(ObjectCallback listener) {
        this.listener = listener;
    }
}
