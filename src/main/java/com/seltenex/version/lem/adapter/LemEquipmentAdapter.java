/*
 * Shows equipment lines in a RecyclerView, one row per LEMEquipmentModel, with code and
 * description, unit cost, quantity with unit of measure, extended cost and an optional note. The
 * constructor resolves the extended-cost caption once, each view holder copies it into its fixed
 * label when created, and onBindViewHolder fills only the per-row values. Row clicks go to an
 * optional IndexedStringCallback, so setItemClickListener should be called before rows are bound.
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
import com.seltenex.version.model.lem.LEMEquipmentModel;

import java.util.List;

public class LemEquipmentAdapter extends RecyclerView.Adapter<LemEquipmentAdapter.EquipmentViewHolder> {

    private Context context;
    /**
     * Held by reference as passed in; a null list is allowed and yields zero rows.
     */
    private List<LEMEquipmentModel> models;
    private LayoutInflater inflater;
    /**
     * Optional; while null, rows are bound without a click handler.
     */
    private IndexedStringCallback itemClickListener;

    /**
     * Read from the "config" preferences under the "dateformat" key, empty when the key is
     * missing.
     */
    private String dateFormat;

    /**
     * Resolved once here because every row shows the same caption.
     */
    private String extendedLabel;

    public LemEquipmentAdapter(Context context, List<LEMEquipmentModel> models) {
        this.context = context;
        this.models = models;
        inflater = LayoutInflater.from(context);

        dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");

        extendedLabel = ResourceCache.getInstance(context).getString2(R.string.pur_extended);
    }

    @Override
    public void onBindViewHolder(EquipmentViewHolder holder, final int position) {
        final LEMEquipmentModel model = models.get(position);
        // Equipment "E100" with description "Crane" shows "[E100] Crane".
        holder.equipmentText.setText("[" + model.getEquipment() + "] " + model.getDescription());
        holder.unitCostText.setText(model.getUnitcost());
        // Quantity "5" with unit "EA" shows "5(EA)".
        holder.quantityText.setText(model.getQuantity() + "(" + model.getUom() + ")");
        holder.extendedCostText.setText(model.getExtendedcost());

        // Both branches set visibility because rows are recycled; without the VISIBLE call, a row
        // reused from one that had no note would keep its note hidden.
        if (TextUtils.isEmpty(model.getNote())) {
            holder.noteText.setVisibility(View.GONE);
        } else {
            holder.noteText.setVisibility(View.VISIBLE);
            holder.noteText.setText(model.getNote());
        }

        // Checked at bind time, so rows bound before setItemClickListener get no handler until
        // they are bound again.
        if(itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the position captured at bind time and always an empty string.
                    itemClickListener.onValueSet(position, "");
                }
            });
        }
    }

    @Override
    public EquipmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.lem_equipment_item, parent, false);
        EquipmentViewHolder holder = new EquipmentViewHolder(view);
        return holder;
    }


    public void setItemClickListener(IndexedStringCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        if (models == null)
            return 0;

        return models.size();
    }

    /**
     * Inner, not static, so it can read the adapter's extendedLabel, which the constructor has
     * already set.
     */
    class EquipmentViewHolder extends RecyclerView.ViewHolder {

        TextView equipmentText;
        TextView unitCostText;
        TextView quantityText;
        TextView extendedCostResText;
        TextView extendedCostText;
        TextView noteText;

        public EquipmentViewHolder(View itemView) {
            super(itemView);
            equipmentText = (TextView) itemView.findViewById(R.id.tv_equipment);
            unitCostText = (TextView) itemView.findViewById(R.id.tv_unitcost);
            quantityText = (TextView) itemView.findViewById(R.id.tv_quantity);
            extendedCostResText = (TextView) itemView.findViewById(R.id.tv_extendedcostres);
            extendedCostText = (TextView) itemView.findViewById(R.id.tv_extendedcost);
            noteText = (TextView) itemView.findViewById(R.id.tv_note);

            // Set once per holder rather than on each bind, since the caption is the same for
            // every row.
            extendedCostResText.setText(extendedLabel);
        }
    }
}
