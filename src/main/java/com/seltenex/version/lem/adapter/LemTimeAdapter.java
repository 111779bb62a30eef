/*
 * Shows time entries in a RecyclerView, one row per LEMTimeModel, with employee code and name,
 * total hours, the entry date and an optional note. Unlike the other detail adapters it has no
 * fixed caption to load, so the constructor only reads the date-format preference that
 * onBindViewHolder passes to the date formatter. Row clicks are sent to an optional
 * IndexedStringCallback with the row position.
 */
package com.seltenex.version.lem.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.AppUtils;
import com.seltenex.version.model.lem.LEMTimeModel;

import java.util.List;

public class LemTimeAdapter extends RecyclerView.Adapter<LemTimeAdapter.TimeViewHolder> {

    private Context context;
    /**
     * Kept by reference; null gives an empty list.
     */
    private List<LEMTimeModel> models;
    private LayoutInflater inflater;
    /**
     * When null, rows get no click handler.
     */
    private IndexedStringCallback itemClickListener;

    /**
     * Date pattern from the "config" preferences, key "dateformat", empty when the key is missing.
     */
    private String dateFormat;

    public LemTimeAdapter(Context context, List<LEMTimeModel> models) {
        this.context = context;
        this.models = models;
        inflater = LayoutInflater.from(context);

        dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
    }

    @Override
    public void onBindViewHolder(TimeViewHolder holder, final int position) {
        final LEMTimeModel model = models.get(position);
        // Employee code "E01" shows as "[E01] " followed by the name.
        holder.employeeText.setText("[" + model.getEmployee() + "] " + model.getEmployname());
        // Hours are shown exactly as the model supplies them.
        holder.totalHoursText.setText(model.getTotalhours());

        // A single date is shown; if formatting throws, the field is blanked so no date from a
        // recycled row remains.
        try {
            String startDate = AppUtils.formatDateByIndexOrDefault(context, model.getDate(), dateFormat);
            holder.periodText.setText(startDate);
        } catch (Exception e) {
            holder.periodText.setText("");
        }

        // Note is hidden when empty and explicitly shown otherwise, because recycled rows keep the
        // previous visibility.
        if (TextUtils.isEmpty(model.getNote())) {
            holder.noteText.setVisibility(View.GONE);
        } else {
            holder.noteText.setVisibility(View.VISIBLE);
            holder.noteText.setText(model.getNote());
        }

        // Listener is read at bind time, so set it before rows appear.
        if(itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the bind-time position and an empty string.
                    itemClickListener.onValueSet(position, "");
                }
            });
        }
    }

    @Override
    public TimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.lem_time_item, parent, false);
        TimeViewHolder holder = new TimeViewHolder(view);
        return holder;
    }


    public void setItemClickListener(IndexedStringCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        if (models == null)
            return 0;

        return models.size();
    }

    /**
     * Looks up its four views once; all text is filled in onBindViewHolder.
     */
    class TimeViewHolder extends RecyclerView.ViewHolder {

        TextView employeeText;
        TextView totalHoursText;
        TextView periodText;
        TextView noteText;

        public TimeViewHolder(View itemView) {
            super(itemView);
            employeeText = (TextView) itemView.findViewById(R.id.tv_employname);
            periodText = (TextView) itemView.findViewById(R.id.tv_period);
            totalHoursText = (TextView) itemView.findViewById(R.id.tv_totalhours);
            noteText = (TextView) itemView.findViewById(R.id.tv_note);
        }
    }
}
