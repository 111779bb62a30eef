/*
 * Adapts a list of ModelTravelLocation to single-text rows, showing each location's id in brackets
 * followed by its description. The list is kept by reference, and a null list yields zero rows.
 * Rows are recycled through a holder stored in the view tag.
 */
package com.seltenex.travel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltenex.R;

import java.util.List;

public class LocationAdapter extends BaseAdapter {
    private Context context;
    private List<ModelTravelLocation> locations;

    private LayoutInflater inflater;

    public LocationAdapter(Context context,
                           List<ModelTravelLocation> locations) {
        super();
        this.context = context;
        this.locations = locations;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ModelTravelLocation getItem(int position) {
        return locations.get(position);
    }

    @Override
    public int getCount() {
        if (locations == null) {
            return 0;
        }

        return locations.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ModelTravelLocation item = getItem(position);
        LocationHolder holder = null;
        // A row is inflated and its text view looked up only when there is no recycled view to
        // reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.travel_finderlocation_item, null);
            holder = new LocationHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.tv_desc);
            convertView.setTag(holder);
        } else {
            holder = (LocationHolder) convertView.getTag();
        }

        // Id and description are joined with no space, so id L01 and description Airport give
        // "[L01]Airport".
        holder.textView.setText("[" + item.getLocationid() + "]" + item.getLocationdesc());

        return convertView;
    }

    class LocationHolder {
        private TextView textView;
    }
}
