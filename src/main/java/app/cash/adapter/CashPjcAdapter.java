/*
 * Binds each CashPJCItemModel to contract, project and applied amount texts, and formats the
 * amount with the adapter's decimal places on every bind.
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
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.CommonUtils;

import java.util.List;

/**
 * List of contract and project rows with their applied amounts. decimalSeparator is stored but never read
 * here.
 */
public class CashPjcAdapter extends RecyclerView.Adapter<CashPjcAdapter.PjcViewHolder> {

    private Context context;
    private List<CashPJCItemModel> items;
    private LayoutInflater inflater;
    private IndexedStringCallback itemListener;
    private String decimalSeparator;
    /**
     * Number of decimal places kept as text and parsed at each bind; setDecimalPlaces replaces it.
     */
    private String decimalPlaces;

    public CashPjcAdapter(Context context, List<CashPJCItemModel> items, String decimalSeparator, String decPlaces) {
        this.context = context;
        this.items = items;
        this.decimalSeparator = decimalSeparator;
        this.decimalPlaces = decPlaces;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(final PjcViewHolder pjcViewHolder, final int position) {
        CashPJCItemModel item = items.get(position);
        // A description that already contains "[" is shown as it is. Otherwise the code is put in
        // front, e.g. fmtcontract "C-7" and contractdesc "Roof" give "[C-7]  Roof". Both
        // descriptions must be non-null, since contains is called on them.
        if (item.getContractdesc().contains("[")) {
            pjcViewHolder.contractText.setText(item.getContractdesc());
        } else {
            pjcViewHolder.contractText.setText("[" + item.getFmtcontract() + "]" + "  " + item.getContractdesc());
        }
        // Same rule for the project, with proj as the code.
        if (item.getProjdesc().contains("[")) {
            pjcViewHolder.projText.setText(item.getProjdesc());
        } else {
            pjcViewHolder.projText.setText("[" + item.getProj() + "]" + "  " + item.getProjdesc());
        }
        // A non-numeric appliedamt or decimalPlaces is ignored, and the amount text is left
        // empty.
        try {
            // E.g. appliedamt "1234.5" and decimalPlaces "2" call formatNumber with 1234.5 and 2.
            pjcViewHolder.amountText.setText(CommonUtils.formatNumber(context, Double.parseDouble
                    (item.getAppliedamt()), Integer.parseInt(decimalPlaces), true));
        } catch (Exception ex) {
            pjcViewHolder.amountText.setText("");
        }

        // Attached at bind time with the captured position; the callback gets an empty type
        // string.
        if (itemListener != null) {
            pjcViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemListener.onValueSet(position, "");
                }
            });
        }
    }

    @Override
    public PjcViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.cash_pjc_item, viewGroup, false);
        return new PjcViewHolder(view);
    }

    /**
     * Changes only later binds; rows already on screen keep their old formatting until the adapter
     * is notified.
     */
    public void setDecimalPlaces(String decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
    }

    public void setItemListener(IndexedStringCallback itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class PjcViewHolder extends RecyclerView.ViewHolder {
        TextView contractText;
        TextView projText;
        TextView amountText;

        public PjcViewHolder(View view) {
            super(view);
            contractText = (TextView) view.findViewById(R.id.tv_contractdesc);
            projText = (TextView) view.findViewById(R.id.tv_projdesc);
            amountText = (TextView) view.findViewById(R.id.tv_appliedamt);
        }
    }
}
