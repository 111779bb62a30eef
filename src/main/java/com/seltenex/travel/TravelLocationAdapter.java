/*
 * Lists the legs of a travel itinerary, each row showing start and end dates and the from and to
 * location descriptions. The constructor reads the date format once from the "config" shared
 * preferences. getView formats both dates with it and falls back to the raw string when formatting
 * fails. The list is held by reference, and a null list yields zero rows. Rows are recycled
 * through a holder kept in the view tag.
 */
package com.seltenex.travel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.tool.AppUtils;

import java.util.List;

/**
 * 功能描述：出差日程 适配器
 */
public class TravelLocationAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ModelTravelLocation> locations;
    protected boolean editable;
    protected String docId;
    protected int listType;
    protected TravelDataService helper;
    protected String dateFormat = "";

    public TravelLocationAdapter(Context context, List<ModelTravelLocation> locations, String docId, boolean editor, int type) {
        super();
        this.context = context;
        this.locations = locations;
        inflater = LayoutInflater.from(context);
        this.docId = docId;
        this.editable = editor;
        this.listType = type;

        // Read once; when no format is stored, the empty default is what gets passed to the
        // formatter.
        SharedPreferences shareGet = context.getSharedPreferences("config",
                Activity.MODE_MULTI_PROCESS);
        dateFormat = shareGet.getString("dateformat", "");
        helper = new TravelDataService();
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
        LocationItemHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.travel_location_item2021, null);
            viewHolder = new LocationItemHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LocationItemHolder) convertView.getTag();
        }

        // Refreshed on each bind, since the holder follows its view as rows are recycled.
        viewHolder.position = position;

        String start = item.getSdate();
        String end = item.getEdate();
        // Each date is formatted in its own try, so a bad start date still leaves the end date
        // formatted, and a failed one keeps its raw value.
        try {
            start = AppUtils.formatDateByIndexOrDefault(context, start, dateFormat);
        } catch (Exception e) {
        }
        try {
            end = AppUtils.formatDateByIndexOrDefault(context, end, dateFormat);
        } catch (Exception e) {
        }
        viewHolder.startDateView.setText(start);
        viewHolder.endDateView.setText(end);

        // Descriptions are shown as stored; location ids are not part of the row.
        String from = item.getFromlocdesc();
        String to = item.getTolocdesc();
        viewHolder.fromLocView.setText(from);
        viewHolder.toLocView.setText(to);

        return convertView;
    }

    /**
     * Holds the four text views, looked up once when a row is inflated, plus the position the row
     * last showed.
     */
    class LocationItemHolder {
        int position;
        private TextView startDateView;
        private TextView endDateView;
        private TextView fromLocView;
        private TextView toLocView;

        LocationItemHolder(View view) {
            startDateView = (TextView) view.findViewById(R.id.tv_sdate);
            endDateView = (TextView) view.findViewById(R.id.tv_edate);
            fromLocView = (TextView) view.findViewById(R.id.tv_fromlocid);
            toLocView = (TextView) view.findViewById(R.id.tv_tolocid);
        }
    }
}
