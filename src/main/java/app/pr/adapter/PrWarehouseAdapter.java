/*
 * Lists warehouse rows, each showing the model's res value, its alone count and its all count.
 * Taps are forwarded to an optional ObjectCallback: a click calls onObjectUpdated, and a long
 * click calls onObjectSet, each with the row's bind-time position and model.
 */
package app.pr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.pr.model.PrWarehouseListModel;
import com.seltenex.recycleview.listener.ObjectCallback;

import java.util.List;

public class PrWarehouseAdapter extends RecyclerView.Adapter<PrWarehouseAdapter.WarehouseViewHolder> {
    private String tag = "ExpenseFragmentAdapter";
    private List<PrWarehouseListModel> warehouses;
    private LayoutInflater inflater;
    private ObjectCallback itemListener;

    public PrWarehouseAdapter(Context context, List<PrWarehouseListModel> models) {
        warehouses = models;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The listener affects only rows bound after this call. Setting it does not trigger a rebind
     * of visible rows.
     */
    public void setItemListener(ObjectCallback listener) {
        itemListener = listener;
    }

    @Override
    public WarehouseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.prwarehouseadapter_item, parent, false);
        return new WarehouseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WarehouseViewHolder holder, final int position) {
        final PrWarehouseListModel warehouse = warehouses.get(position);

        holder.resText.setText(warehouse.getRes());
        // The counts are passed to setText as returned by the model, with no number formatting.
        holder.warehouseText.setText(warehouse.getAloneCounts());
        holder.allLocationText.setText(warehouse.getAllCounts());

        // Listeners are wired only when a callback exists at bind time. A recycled row bound
        // without one keeps any listeners it was given earlier.
        if (null != itemListener) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onObjectUpdated(position, warehouse, "");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onObjectSet(position, warehouse);
                    // Returning false leaves the long press unconsumed, so the click listener also
                    // runs on release, after onObjectSet.
                    return false;
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing on size().
        if (warehouses == null) {
            return 0;
        }
        return warehouses.size();
    }

    class WarehouseViewHolder extends RecyclerView.ViewHolder {

        public TextView resText;
        public TextView warehouseText;
        public TextView allLocationText;

        public WarehouseViewHolder(View itemView) {
            super(itemView);
            resText = (TextView) itemView.findViewById(R.id.tvPrResItem);
            warehouseText = (TextView) itemView.findViewById(R.id.tvPrWarehouseItem);
            allLocationText = (TextView) itemView.findViewById(R.id.tvPrAllLocationItem);

        }
    }

}
