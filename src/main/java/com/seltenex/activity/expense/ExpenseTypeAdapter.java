/*
 * Adapts ExpenseTypeModel entries to rows inflated from travel_finderlocation_item, writing each
 * entry's description into tv_desc.
 */
package com.seltenex.activity.expense;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltenex.R;

import java.util.List;

/**
 * Rows of the expense types of /app/exp/findtype (ExpenseFinderTypeActivity): one description per row.
 */
public class ExpenseTypeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ExpenseTypeModel> items;

    public ExpenseTypeAdapter(Context context, List<ExpenseTypeModel> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The typed return lets a click handler read the model without a cast; getView also reads its
     * rows through it.
     */
    @Override
    public ExpenseTypeModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row to reuse; a reused row just has its text
        // replaced.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.travel_finderlocation_item, parent, false);
        }
        ExpenseTypeModel model = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_desc)).setText(model.getDesc());
        return convertView;
    }
}
