/*
 * Displays each TravelLocationModel as a travel_location_item row with start and end dates and the
 * from and to location descriptions, showing the column header only on the first row. The date
 * format and the header label are read once at construction, then used by every bind and holder. A
 * registered IndexedStringCallback receives the tapped row's position with an empty string.
 */
package com.seltenex.travel.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.AppUtils;
import com.seltenex.travel.model.TravelLocationModel;

import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private List<TravelLocationModel> items;
    private IndexedStringCallback listener;
    private String dateFormat;
    private String locationLabel;

    public LocationAdapter(Context context, List<TravelLocationModel> items) {
        this.context = context;
        this.items  = items;

        this.inflater = LayoutInflater.from(context);
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // A missing key gives the empty string, which is passed unchanged to
        // AppUtils.formatDateByIndexOrDefault.
        dateFormat = preferences.getString("dateformat", "");
        ResourceCache cache = ResourceCache.getInstance(context);
        locationLabel = cache.getString2(R.string.Travel_Location);
    }

    @NonNull
    @Override
    public LocationAdapter.LocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.travel_location_item, parent, false);

        return new LocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LocationViewHolder holder, final int position) {
        TravelLocationModel location = items.get(position);

        // Each date is formatted in its own try, so a failure blanks only that field and the
        // location names below still bind. The catch sets "" so a recycled holder does not keep
        // the previous item's date.
        try {
            String sdate = AppUtils.formatDateByIndexOrDefault(context, location.getSdate(), dateFormat);
            holder.sDateText.setText(sdate);

        } catch (Exception e) {
            holder.sDateText.setText("");
        }

        try {
            String edate = AppUtils.formatDateByIndexOrDefault(context, location.getEdate(), dateFormat);
            holder.eDateText.setText(edate);
        } catch (Exception e) {
            holder.eDateText.setText("");
        }
        holder.fromText.setText(location.getFromlocdesc());
        holder.toText.setText(location.getTolocdesc());

        // The column header is shown only above the first row
        if (position == 0) {
            holder.titleLayout.setVisibility(View.VISIBLE);
        } else{
            // Holders are recycled, so the header is hidden explicitly. A holder that once sat at
            // position 0 could otherwise show the header on a later row.
            holder.titleLayout.setVisibility(View.GONE);
        }

        // Rows bound before a listener is set get no click handler. The callback always receives
        // the empty string as its second argument.
        if (listener != null){

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onValueSet(position, "");
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    class LocationViewHolder extends RecyclerView.ViewHolder {
        TextView resText, sDateText, fromText, eDateText, toText;
        LinearLayout titleLayout;

        public LocationViewHolder(@NonNull View itemView) {
            super(itemView);
            resText = itemView.findViewById(R.id.tv_res);
            sDateText = itemView.findViewById(R.id.tv_sdate);
            fromText = itemView.findViewById(R.id.tv_fromlocdesc);
            eDateText = itemView.findViewById(R.id.tv_edate);
            toText = itemView.findViewById(R.id.tv_tolocdesc);
            titleLayout = itemView.findViewById(R.id.ll_title);
            // The header label is fixed and the same for every row, so it is set once per holder.
            resText.setText(locationLabel);
        }
    }

    /**
     * The callback is read during each onBindViewHolder, so call this before the list is bound for
     * every row to report taps.
     */
    public void setOnItemClickListener(IndexedStringCallback callback){

        this.listener = callback;

    }
}
