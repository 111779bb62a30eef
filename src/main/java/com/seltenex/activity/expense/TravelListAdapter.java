/*
 * Adapts ModelTravelEntry items to rows of the travel_finderlocation_item layout, showing each
 * entry's document description in tv_desc.
 */
package com.seltenex.activity.expense;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.travel.ModelTravelEntry;

import java.util.List;

/**
 * Rows of the travel requests of /app/exp/findtravellist (ExpenseFinderTravelActivity): one description per row.
 */
public class TravelListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ModelTravelEntry> items;

    public TravelListAdapter(Context context, List<ModelTravelEntry> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The typed return lets a caller take the tapped entry directly, with no cast; getView reads
     * through it as well.
     */
    @Override
    public ModelTravelEntry getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives no rows, so getItem and getView are never reached for it.
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its text is replaced, so nothing from the previous
        // entry remains.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.travel_finderlocation_item, parent, false);
        }
        ModelTravelEntry model = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_desc)).setText(model.getDocdesc());
        return convertView;
    }
}
