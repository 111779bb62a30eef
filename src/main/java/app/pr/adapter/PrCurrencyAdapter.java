/*
 * Binds a list of PrCurrencyAmount rows into a RecyclerView, each row showing currency, extended
 * cost and functional cost text. onCreateViewHolder inflates the row layout, and the holder looks
 * up the three TextViews once. onBindViewHolder fills them by position and, when a listener is
 * set, reports clicks as onObjectUpdated with an empty tag and long presses as onObjectSet.
 */
package app.pr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.pr.model.PrCurrencyAmount;
import com.seltenex.recycleview.listener.ObjectCallback;

import java.util.List;

public class PrCurrencyAdapter extends RecyclerView.Adapter<PrCurrencyAdapter.CurrencyViewHolder> {

    private List<PrCurrencyAmount> items;
    private Context context;
    private LayoutInflater inflater;
    private ObjectCallback listener;
    private String tag = "ExpenseFragmentAdapter";


    public PrCurrencyAdapter(Context context, List<PrCurrencyAmount> items) {
        this.context = context;
        // The list is held by reference, so changes the caller makes to it show once the adapter
        // is notified.
        this.items = items;
        inflater = LayoutInflater.from(context);
    }
    
    @Override
    public void onBindViewHolder(CurrencyViewHolder holder, final int position) {

        final PrCurrencyAmount currency = items.get(position);

        holder.currencyText.setText(currency.getCurrency());
        holder.extendedCostText.setText(currency.getExtendedcost());
        holder.functionalCostText.setText(currency.getFunctionalcost());

        // With no listener, rows get no click handlers at all.
        if(listener !=null)
        {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onObjectUpdated(position, currency, "");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onObjectSet(position, currency);
                    // Returning false leaves the long press unconsumed, so the click listener can
                    // still fire when the finger lifts.
                    return false;
                }
            });
        }
    }

    @Override
    public CurrencyViewHolder onCreateViewHolder(ViewGroup parentViewGroup, int viewType) {

        final View itemView = inflater.inflate(R.layout.prcurrencyadapter_item, parentViewGroup, false);
        CurrencyViewHolder viewHolder = new CurrencyViewHolder(itemView);

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        if(items == null)
            return 0;

        return items.size();
    }

    class CurrencyViewHolder extends RecyclerView.ViewHolder {

        public TextView currencyText;
        public TextView extendedCostText;
        public TextView functionalCostText;


        public CurrencyViewHolder(View itemView){
            super(itemView);

            currencyText = itemView.findViewById(R.id.tvPrCurrencyItem);
            extendedCostText = itemView.findViewById(R.id.tvPrExtendedCostItem);
            functionalCostText = itemView.findViewById(R.id.tvPrFunctionalCostItem);
        }
    }

}
