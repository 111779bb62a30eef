/*
 * Shows purchase-request quotes as rows of vendor, lead time and price, with a check area whose
 * visibility depends on each quote's getPerfer value. The constructor reads the date-format
 * preference once, and onBindViewHolder fills each row. An optional ObjectCallback receives clicks
 * and long clicks, but only on rows bound after it is set.
 */
package app.pr.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.pr.model.PrQuotesListModel;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.tool.AppUtils;

import java.util.List;

public class PrQuotesAdapter extends RecyclerView.Adapter<PrQuotesAdapter.QuoteViewHolder> {
    private List<PrQuotesListModel> quotes;
    private Context context;
    private LayoutInflater inflater;
    private ObjectCallback itemListener;
    /**
     * The getPerfer value that hides the check area. Any other value, null included, shows it,
     * because the comparison calls equals on this constant.
     */
    private String preferValue = "0";
    /**
     * Read once from the "config" preferences, empty if unset, and passed to the lead-time
     * formatter on every bind.
     */
    private String dateFormat;

    public PrQuotesAdapter(Context context, List<PrQuotesListModel> quotes) {
        this.context = context;
        this.quotes = quotes;
        this.inflater = LayoutInflater.from(context);
        SharedPreferences sharedPreferences =context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = sharedPreferences.getString("dateformat", "");
    }

    @Override
    public QuoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.pr_quotes_item, parent, false);
        return new QuoteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(QuoteViewHolder holder, final int position) {
        final PrQuotesListModel quote = quotes.get(position);
        holder.vendorText.setText(quote.getVendordesc());

        // Falls back to the raw lead time when it cannot be formatted
        try{
            holder.leadTimeText.setText(AppUtils.formatDateByIndexOrDefault(context,quote.getLeadtime(),dateFormat));
        }catch (Exception e){
            holder.leadTimeText.setText(quote.getLeadtime());
        }

        holder.funPriceText.setText(quote.getFunprice());
        // INVISIBLE, unlike GONE, keeps the check area's space in the layout, so rows keep the
        // same width for both kinds of quote.
        if (preferValue.equals(quote.getPerfer())) {
            holder.checkLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.checkLayout.setVisibility(View.VISIBLE);
        }

        // Listeners are attached only when a callback exists at bind time. If no callback exists,
        // a recycled row keeps any listeners it was given on an earlier bind.
        if (null != itemListener) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time. It is not looked up again when
                    // the click happens.
                    itemListener.onObjectUpdated(position, quote, "");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onObjectSet(position, quote);
                    // Returning false leaves the long press unconsumed, so Android also delivers a
                    // click when the touch is released. onObjectUpdated is then called after
                    // onObjectSet.
                    return false;
                }
            });
        }
    }

    public void setItemListener(ObjectCallback itemListener) {
        this.itemListener = itemListener;
    }


    @Override
    public int getItemCount() {
        // A null quote list counts as empty.
        return quotes == null ? 0 : quotes.size();
    }

    class QuoteViewHolder extends RecyclerView.ViewHolder {
        TextView vendorText, leadTimeText, funPriceText;
        LinearLayout checkLayout;

        public QuoteViewHolder(View itemView) {
            super(itemView);
            vendorText = itemView.findViewById(R.id.tv_vendordesc);
            leadTimeText = itemView.findViewById(R.id.tv_leadtime);
            funPriceText = itemView.findViewById(R.id.tv_funprice);
            checkLayout = itemView.findViewById(R.id.linear_check);
        }
    }
}
