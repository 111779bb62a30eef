/*
 * Binds the same contract, project and amount rows as CashPjcAdapter, but joins each code and
 * description without spacing and hands the item object to the listener. A click calls
 * onObjectUpdated with the index, the item and an empty string. A long click calls onObjectSet
 * with the index and the item.
 */
package app.cash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.cash.model.CashPJCItemModel;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.tool.CommonUtils;

import app.cache.lookup.ResourceCache;

import java.util.List;

public class CashPjcDetailAdapter extends RecyclerView.Adapter<CashPjcDetailAdapter.PjcDetailViewHolder> {
    private String logTag = "SQMainAdapter";
    private Context context;
    private List<CashPJCItemModel> items;
    private LayoutInflater inflater;
    private ObjectCallback itemListener;
    /**
     * Decimal places as text, fixed at construction and parsed with Integer.parseInt on every
     * bind.
     */
    private String decimalPlaces;
    private ResourceCache localizer;

    public CashPjcDetailAdapter(Context context, List<CashPJCItemModel> items, String decimalPlaces) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        localizer = ResourceCache.getInstance(context);
        this.decimalPlaces = decimalPlaces;
    }

    @Override
    public void onBindViewHolder(PjcDetailViewHolder pjcDetailViewHolder, final int position) {
        final int index = position;
        final CashPJCItemModel item = items.get(position);
        // A description containing "[" is used as it is. Otherwise the bracketed code comes
        // directly before it, e.g. "C-7" and "Roof" give "[C-7]Roof". Both descriptions must be
        // non-null.
        if (item.getContractdesc().contains("[")) {
            pjcDetailViewHolder.contractText.setText(item.getContractdesc());
        } else {
            pjcDetailViewHolder.contractText.setText("[" + item.getFmtcontract() + "]" + item.getContractdesc());
        }

        if (item.getProjdesc().contains("[")) {
            pjcDetailViewHolder.projText.setText(item.getProjdesc());
        } else {
            pjcDetailViewHolder.projText.setText("[" + item.getProj() + "]" + item.getProjdesc());
        }

        // A parse failure of appliedamt or decimalPlaces clears the amount text.
        try {
            pjcDetailViewHolder.amountText.setText(CommonUtils.formatNumber(context, Double.parseDouble
                    (item.getAppliedamt()), Integer.parseInt(decimalPlaces), true));
        } catch (Exception ex) {
            pjcDetailViewHolder.amountText.setText("");
        }
        // Both handlers are attached only when a listener is set at bind time, and each captures
        // this bind's index and item.
        if (itemListener != null) {
            pjcDetailViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemListener.onObjectUpdated(index, item, "");
                }
            });
            pjcDetailViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemListener.onObjectSet(index, item);
                    // Returning false leaves the long press unconsumed, so Android can still
                    // perform the click when the finger lifts, which calls onObjectUpdated after
                    // onObjectSet.
                    return false;
                }
            });
        }
    }

    @Override
    public PjcDetailViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = inflater.inflate(R.layout.cash_pjciems_item, viewGroup, false);
        return new PjcDetailViewHolder(view);
    }

    public void setItemListener(ObjectCallback itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return items == null ? 0 : items.size();
    }

    class PjcDetailViewHolder extends RecyclerView.ViewHolder {
        private TextView contractText;
        private TextView  projText;
        private TextView amountText;

        public PjcDetailViewHolder( View view) {
            super(view);
            contractText = (TextView) view.findViewById(R.id.tv_contract);
            projText = (TextView) view.findViewById(R.id.tv_proj);
            amountText = (TextView) view.findViewById(R.id.tv_amt);
        }
    }
}
