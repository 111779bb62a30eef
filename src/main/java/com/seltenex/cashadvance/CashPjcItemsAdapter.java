/*
 * Shows a list of PjcitemsModel entries in a RecyclerView, with one inflated cash_pjciems_item row
 * per entry. onCreateViewHolder inflates a row and looks up its three text views once.
 * onBindViewHolder then fills those views from the entry at that position. Clicks and long clicks
 * go to an optional ObjectCallback. The callback is read at bind time, so rows bound before it is
 * set get no listeners until they are bound again.
 */
package com.seltenex.cashadvance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.tool.CommonUtils;

import java.util.List;

public class CashPjcItemsAdapter extends RecyclerView.Adapter<CashPjcItemsAdapter.PjcItemViewHolder> {

    private ObjectCallback onItemClickListener;
    private String tag = "SQMainAdapter";
    private Context context;
    private List<PjcitemsModel> pjcItems;
    private LayoutInflater inflater;
    private ResourceCache imageLoader;
    private String decimals;

    /**
     * The list is stored by reference, so later changes to it appear only once the adapter is
     * notified. decimals is parsed with Integer.parseInt on every bind and passed to
     * CommonUtils.formatNumber.
     */
    public CashPjcItemsAdapter(Context app, List<PjcitemsModel> pjcItems, String decimals) {
        this.context = app;
        this.pjcItems = pjcItems;
        inflater = LayoutInflater.from(app);
        imageLoader = ResourceCache.getInstance(app);
        this.decimals = decimals;
    }

    @Override
    public void onBindViewHolder(PjcItemViewHolder pjcItemViewHolder, int i) {
        // The position is captured at bind time, so after inserts or removals without a rebind the
        // listeners report a stale index.
        final int position = i;
        final PjcitemsModel item = pjcItems.get(position);
        // Each label is the code in brackets followed by its description, for example [C-01]Roads.
        // A null part is shown as the text null.
        pjcItemViewHolder.contractText.setText("[" + item.getFmtcontract() + "]" + item.getContractdesc());
        pjcItemViewHolder.projText.setText("[" + item.getProj() + "]" + item.getProjdesc());
        // A null or non-numeric amount or decimals value throws here and is swallowed. The amount
        // text is then cleared so a reused row does not show another line's amount.
        try {
            pjcItemViewHolder.amountText.setText(CommonUtils.formatNumber(context, Double.parseDouble(item.getAppliedamt()), Integer.parseInt(decimals), true));
        } catch (Exception e) {
            pjcItemViewHolder.amountText.setText("");
        }

        if (onItemClickListener != null) {
            pjcItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onObjectUpdated(position, item, "");
                }
            });
            pjcItemViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemClickListener.onObjectSet(position, item);
                    // Returning false leaves the long press unconsumed, so a click can also fire
                    // when the finger is lifted.
                    return false;
                }
            });

        }


    }

    @Override
    public PjcItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row's XML layout params apply.
        View view = inflater.inflate(R.layout.cash_pjciems_item, viewGroup, false);
        PjcItemViewHolder holder = new PjcItemViewHolder(view);
        return holder;
    }

    public void setOnItemClickListener(ObjectCallback onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        if (pjcItems == null) {
            return 0;
        }
        return pjcItems.size();
    }

    /**
     * This is an inner class, so each holder keeps a reference to its adapter. The view lookups in
     * its constructor run once per row view and are reused on every bind.
     */
    class PjcItemViewHolder extends RecyclerView.ViewHolder {
        private TextView contractText;
        private TextView projText;
        private TextView amountText;

        public PjcItemViewHolder(View view) {
            super(view);
            contractText = (TextView) view.findViewById(R.id.tv_contract);
            projText = (TextView) view.findViewById(R.id.tv_proj);
            amountText = (TextView) view.findViewById(R.id.tv_amt);
        }

    }
}
