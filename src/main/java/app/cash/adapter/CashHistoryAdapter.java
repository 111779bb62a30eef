/*
 * Binds cash request history rows, each showing an amount, an optional description, a formatted
 * request date and a coloured status. The constructor reads the currency and date format
 * preferences and caches every label and colour once, so onBindViewHolder only does lookups and
 * string building. When an item listener is set, it gets the clicked row's position and an empty
 * type string.
 */
package app.cash.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.leave.model.CashHistoryModel;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CookieUtil;

import app.cache.lookup.ResourceCache;

import java.util.List;

public class CashHistoryAdapter extends RecyclerView.Adapter<CashHistoryAdapter.HistoryViewHolder> {

    private Context context;
    private List<CashHistoryModel> items;
    /**
     * Preference value: "1" puts each item's currency after the amount, and any other value shows
     * the amount alone.
     */
    private String amountFormat;
    /**
     * Date pattern setting from the "config" preferences, empty when unset; every row passes it to
     * AppUtils.formatDateByIndexOrDefault.
     */
    private String dateFormat;
    private LayoutInflater inflater;
    private IndexedStringCallback itemListener;
    private int rejectColor;
    private int blackColor;
    private int orangeColor;
    private String amountLabel;
    private String requestDateLabel;
    private String openLabel;
    private String pendingLabel;
    private String approvedLabel;
    private String rejectLabel;
    private String postedLabel;

    /**
     * Preferences, labels and colours are read only here, so a later change to them shows up only
     * in a new adapter.
     */
    public CashHistoryAdapter(Context context, List<CashHistoryModel> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.amountFormat = CookieUtil.getPreferenceValue(context, CookieUtil.SingleCurrencyKeys
                .prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);
        this.dateFormat = context.getSharedPreferences("config",
                Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        ResourceCache resourceCache = ResourceCache.getInstance(context);
        // The amount and request date labels get two trailing spaces to set them apart from the
        // value that follows.
        amountLabel = resourceCache.getString2(R.string.amount) + "  ";
        requestDateLabel = resourceCache.getString2(R.string.c_requireddate) + "  ";
        openLabel = resourceCache.getString2(R.string.openopen);
        pendingLabel = resourceCache.getString2(R.string.pending);
        approvedLabel = resourceCache.getString2(R.string.approved);
        rejectLabel = resourceCache.getString2(R.string.ts_reject);
        postedLabel = resourceCache.getString2(R.string.Public_Posted);

        rejectColor = context.getResources().getColor(R.color.delete_button);
        blackColor = context.getResources().getColor(R.color.black);
        orangeColor = context.getResources().getColor(R.color.global_orange);
    }

    @Override
    public void onBindViewHolder(final HistoryViewHolder historyViewHolder, final int position) {
        CashHistoryModel item = items.get(position);
        // E.g. amountFormat "1", amount "12.50" and currency "EUR" give the amount label, two
        // spaces, then "12.50 EUR".
        if (TextUtils.equals("1", amountFormat)) {
            historyViewHolder.amountText.setText(amountLabel +
                    item.getAmount() + " " + item.getCurrency());
        } else {
            historyViewHolder.amountText.setText(amountLabel + item.getAmount());
        }
        // A null or empty description hides the view. Both branches set visibility because row
        // views are reused.
        if (TextUtils.isEmpty(item.getDocdesc())) {
            historyViewHolder.docDescText.setVisibility(View.GONE);
        } else {
            historyViewHolder.docDescText.setVisibility(View.VISIBLE);
            historyViewHolder.docDescText.setText(item.getDocdesc());
        }

        historyViewHolder.requestDateResText.setText(requestDateLabel);

        // A request date of "0" means there is none and leaves the text blank, as does any
        // exception thrown while formatting.
        if (!TextUtils.equals("0", item.getRequestdate())) {
            String requestDate = null;
            try {
                requestDate = AppUtils.formatDateByIndexOrDefault(context, item.getRequestdate(), dateFormat);
                historyViewHolder.requestDateText.setText(requestDate);
            } catch (Exception ex) {
                historyViewHolder.requestDateText.setText("");
            }
        } else {
            historyViewHolder.requestDateText.setText("");
        }

        // Status "0" shows open, "2" approved and "3" posted, all in black; "1" shows pending in
        // orange; "4" shows rejected in the delete_button colour with rejectText visible; any
        // other code blanks the status. Each branch sets the text, the colour and the rejectText
        // visibility so a reused row never keeps an earlier row's state.
        if (TextUtils.equals("0", item.getStatus())) {
            historyViewHolder.rejectText.setVisibility(View.GONE);
            historyViewHolder.statusText.setText(openLabel);
            historyViewHolder.statusText.setTextColor(blackColor);
        } else if (TextUtils.equals("1", item.getStatus())) {
            historyViewHolder.rejectText.setVisibility(View.GONE);
            historyViewHolder.statusText.setText(pendingLabel);
            historyViewHolder.statusText.setTextColor(orangeColor);
        } else if (TextUtils.equals("2", item.getStatus())) {
            historyViewHolder.rejectText.setVisibility(View.GONE);
            historyViewHolder.statusText.setText(approvedLabel);
            historyViewHolder.statusText.setTextColor(blackColor);
        } else if (TextUtils.equals("3", item.getStatus())) {
            historyViewHolder.rejectText.setVisibility(View.GONE);
            historyViewHolder.statusText.setText(postedLabel);
            historyViewHolder.statusText.setTextColor(blackColor);
        } else if (TextUtils.equals("4", item.getStatus())) {
            historyViewHolder.rejectText.setVisibility(View.VISIBLE);
            historyViewHolder.statusText.setText(rejectLabel);
            historyViewHolder.statusText.setTextColor(rejectColor);
        } else {
            historyViewHolder.rejectText.setVisibility(View.GONE);
            historyViewHolder.statusText.setText("");
            historyViewHolder.statusText.setTextColor(blackColor);
        }
        // Attached at bind time and reports the position captured then; rows bound before
        // setItemListener get no click handler until they are bound again.
        if (itemListener != null) {
            historyViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemListener.onValueSet(position, "");
                }
            });
        }
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = inflater.inflate(R.layout.cash_history_item, viewGroup, false);
        return new HistoryViewHolder(view);
    }

    /**
     * Affects only rows bound after this call; visible rows need a notify to pick it up.
     */
    public void setItemListener(IndexedStringCallback itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up the six text views once per row view, so binding does not search the layout again.
     */
    class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView amountText;
        TextView rejectText;
        TextView statusText;
        TextView requestDateResText;
        TextView requestDateText;
        TextView docDescText;

        public HistoryViewHolder(View view) {
            super(view);
            amountText = (TextView) view.findViewById(R.id.tv_amountres);
            rejectText = (TextView) view.findViewById(R.id.tv_reject);
            statusText = (TextView) view.findViewById(R.id.tv_status);
            requestDateResText = (TextView) view.findViewById(R.id.tv_requestdateres);
            requestDateText = (TextView) view.findViewById(R.id.tv_requestdate);
            docDescText = (TextView) view.findViewById(R.id.tv_docdesc);
        }
    }
}
