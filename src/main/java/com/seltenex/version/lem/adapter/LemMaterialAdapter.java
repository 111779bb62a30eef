/*
 * Shows material lines in a RecyclerView, one row per LEMMaterialModel, with item number and
 * description, unit cost, quantity with unit of measure, extended cost and an optional note. The
 * extended-cost caption is resolved once in the constructor and copied into each view holder at
 * creation; onBindViewHolder then writes only the values that change per row. Row clicks call an
 * optional IndexedStringCallback, which must be set before binding for rows to respond.
 */
package com.seltenex.version.lem.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.version.model.lem.LEMMaterialModel;

import java.util.List;

public class LemMaterialAdapter extends RecyclerView.Adapter<LemMaterialAdapter.MaterialViewHolder> {

    private Context context;
    /**
     * Stored by reference; a null list is treated as empty.
     */
    private List<LEMMaterialModel> models;
    private LayoutInflater inflater;
    /**
     * Optional callback; null leaves rows without a click handler.
     */
    private IndexedStringCallback itemClickListener;

    /**
     * Taken from the "config" preferences under "dateformat", empty if absent.
     */
    private String dateFormat;

    /**
     * Same caption for every row, so it is looked up a single time.
     */
    private String extendedLabel;

    public LemMaterialAdapter(Context context, List<LEMMaterialModel> models) {
        this.context = context;
        this.models = models;
        inflater = LayoutInflater.from(context);

        dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");

        extendedLabel = ResourceCache.getInstance(context).getString2(R.string.pur_extended);
    }

    @Override
    public void onBindViewHolder(MaterialViewHolder holder, final int position) {
        final LEMMaterialModel model = models.get(position);
        // Item "M200" with description "Pipe" shows "[M200] Pipe".
        holder.itemNumberText.setText("[" + model.getItemnumber() + "] " + model.getDescription());
        holder.unitCostText.setText(model.getUnitcost());
        // Quantity "12" in unit "M" shows "12(M)".
        holder.quantityText.setText(model.getQuantity() + "(" + model.getUom() + ")");
        // Shown as supplied by the model, without recomputing it from unit cost and quantity.
        holder.extendedCostText.setText(model.getExtendedcost());

        // Visibility is set in both branches because a reused row keeps whatever visibility its
        // previous item left.
        if (TextUtils.isEmpty(model.getNote())) {
            holder.noteText.setVisibility(View.GONE);
        } else {
            holder.noteText.setVisibility(View.VISIBLE);
            holder.noteText.setText(model.getNote());
        }

        // Evaluated per bind, so rows bound while no listener is set stay without one until
        // rebound.
        if(itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Always sends an empty string alongside the bound position.
                    itemClickListener.onValueSet(position, "");
                }
            });
        }
    }

    @Override
    public MaterialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.lem_material_item, parent, false);
        MaterialViewHolder holder = new MaterialViewHolder(view);
        return holder;
    }


    public void setItemClickListener(IndexedStringCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // Null list counts as zero rows.
        if (models == null)
            return 0;

        return models.size();
    }

    /**
     * Inner class so it can read extendedLabel from the adapter, which is already set before any
     * holder is created.
     */
    class MaterialViewHolder extends RecyclerView.ViewHolder {

        TextView itemNumberText;
        TextView unitCostText;
        TextView quantityText;
        TextView extendedCostResText;
        TextView extendedCostText;
        TextView noteText;

        public MaterialViewHolder(View itemView) {
            super(itemView);
            itemNumberText = (TextView) itemView.findViewById(R.id.tv_itemnumber);
            unitCostText = (TextView) itemView.findViewById(R.id.tv_unitcost);
            quantityText = (TextView) itemView.findViewById(R.id.tv_quantity);
            extendedCostResText = (TextView) itemView.findViewById(R.id.tv_extendedcostres);
            extendedCostText = (TextView) itemView.findViewById(R.id.tv_extendedcost);
            noteText = (TextView) itemView.findViewById(R.id.tv_note);

            // Written once per holder because the caption never changes between rows.
            extendedCostResText.setText(extendedLabel);
        }
    }
}
