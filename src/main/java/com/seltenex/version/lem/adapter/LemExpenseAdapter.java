/*
 * Shows expense lines in a RecyclerView, one row per LEMExpenseModel, with employee code and name,
 * expense code and description, functional amount with currency and an optional note. The
 * constructor resolves the functional-amount caption once, the view holder writes it into its
 * fixed label on creation, and onBindViewHolder fills the per-row text. Row clicks are passed to
 * an optional IndexedStringCallback with the row position.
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
import com.seltenex.version.model.lem.LEMExpenseModel;

import java.util.List;

public class LemExpenseAdapter extends RecyclerView.Adapter<LemExpenseAdapter.ExpenseViewHolder> {

    private Context context;
    /**
     * Kept by reference; a null list shows no rows.
     */
    private List<LEMExpenseModel> models;
    private LayoutInflater inflater;
    /**
     * May stay null, in which case rows are bound without a click handler.
     */
    private IndexedStringCallback itemClickListener;

    /**
     * From the "config" preferences, key "dateformat", defaulting to an empty string.
     */
    private String dateFormat;

    /**
     * Caption for the amount column, looked up once because it does not vary by row.
     */
    private String funcAmtLabel;

    public LemExpenseAdapter(Context context, List<LEMExpenseModel> models) {
        this.context = context;
        this.models = models;
        inflater = LayoutInflater.from(context);

        dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");

        funcAmtLabel = ResourceCache.getInstance(context).getString2(R.string.LEM_FuncAmt);
    }

    @Override
    public void onBindViewHolder(ExpenseViewHolder holder, final int position) {
        final LEMExpenseModel model = models.get(position);
        // Employee code "E01" gives "[E01] " followed by the employee's name.
        holder.employeeText.setText("[" + model.getEmployee() + "] " + model.getEmployname());
        holder.expCodeText.setText("[" + model.getExpcode() + "] " + model.getDescription());
        // Amount "120.50" with currency "USD" shows "120.50 USD".
        holder.funcAmtText.setText(model.getFuncamt() + " " + model.getCurrency());

        // Visibility is set in both cases because a recycled row may arrive with the note hidden
        // or shown from its previous item.
        if (TextUtils.isEmpty(model.getNote())) {
            holder.noteText.setVisibility(View.GONE);
        } else {
            holder.noteText.setVisibility(View.VISIBLE);
            holder.noteText.setText(model.getNote());
        }

        // Only attached when a listener exists at bind time; set the listener before the list is
        // shown.
        if(itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the bound position with an empty string as the value.
                    itemClickListener.onValueSet(position, "");
                }
            });
        }
    }

    @Override
    public ExpenseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.lem_expense_item, parent, false);
        ExpenseViewHolder holder = new ExpenseViewHolder(view);
        return holder;
    }


    public void setItemClickListener(IndexedStringCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // Treats a null list as empty.
        if (models == null)
            return 0;

        return models.size();
    }

    /**
     * Inner class so the constructor can read funcAmtLabel from the enclosing adapter.
     */
    class ExpenseViewHolder extends RecyclerView.ViewHolder {

        TextView employeeText;
        TextView expCodeText;
        TextView quantityText;
        TextView funcAmtResText;
        TextView funcAmtText;
        TextView noteText;

        public ExpenseViewHolder(View itemView) {
            super(itemView);
            employeeText = (TextView) itemView.findViewById(R.id.tv_employname);
            expCodeText = (TextView) itemView.findViewById(R.id.tv_expcode);
            quantityText = (TextView) itemView.findViewById(R.id.tv_quantity);
            funcAmtResText = (TextView) itemView.findViewById(R.id.tv_funcamtres);
            funcAmtText = (TextView) itemView.findViewById(R.id.tv_funcamt);
            noteText = (TextView) itemView.findViewById(R.id.tv_note);

            // The label is fixed per holder, so it is written here instead of in onBindViewHolder.
            funcAmtResText.setText(funcAmtLabel);
        }
    }
}
