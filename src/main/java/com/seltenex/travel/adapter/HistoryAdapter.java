/*
 * Renders each TravelHistoryModel as a travel_history_item row with the travel days, the request
 * date, the start-to-end period, an optional document description and a coloured status label. The
 * constructor resolves every label through ResourceCache and the three status colours from
 * resources once, and reads the date format from the config preferences. Each bind then only
 * formats dates and looks up these values. The item's status code chooses one label and colour,
 * and the rejected code also reveals an extra view. Row taps report the position with an empty
 * string to the registered IndexedStringCallback.
 */
package com.seltenex.travel.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.travel.model.TravelHistoryModel;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private List<TravelHistoryModel> items;
    /**
     * Resolved once in the constructor. deleteColor marks rejected entries, orangeColor pending
     * ones, and blackColor every other recognised status.
     */
    private int deleteColor, blackColor, orangeColor;
    private String configFlag;
    private String dateFormat;
    private IndexedStringCallback listener;

    private String travelDaysLabel, requestDateLabel, periodLabel;
    private String openLabel, pendingLabel, approvedLabel, rejectLabel,
            toBeCancelledLabel, cancelledLabel, cancellationRejectedLabel;

    public HistoryAdapter(Context context, List<TravelHistoryModel> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        configFlag = CookieUtil.getPreferenceValue(context, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey,  Context.MODE_MULTI_PROCESS);
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");

        ResourceCache cache = ResourceCache.getInstance(context);
        // The two trailing spaces separate the label from the day count appended in
        // onBindViewHolder, so a count of 3 reads as the label, two spaces, then "3".
        travelDaysLabel = cache.getString2(R.string.travellingdays) + "  ";
        requestDateLabel = cache.getString2(R.string.c_requestdate);
        periodLabel = cache.getString2(R.string.ts_period);
        openLabel = cache.getString2(R.string.openopen);
        pendingLabel = cache.getString2(R.string.pending);
        approvedLabel = cache.getString2(R.string.approved);
        rejectLabel = cache.getString2(R.string.ts_reject);
        toBeCancelledLabel = cache.getString2(R.string.tobecancelled);
        cancelledLabel = cache.getString2(R.string.cancelled);
        cancellationRejectedLabel = cache.getString2(R.string.Travel_CancellationRej);

        deleteColor = context.getResources().getColor(R.color.delete_button);
        blackColor = context.getResources().getColor(R.color.black);
        orangeColor = context.getResources().getColor(R.color.global_orange);
    }

    @NonNull
    @Override
    public HistoryAdapter.HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.travel_history_item, parent, false);

        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, final int position) {
        TravelHistoryModel items_history = items.get(position);

        holder.reqDaysText.setText(travelDaysLabel + items_history.getReqdays());

        try {
            String reqdate = AppUtils.formatDateByIndexOrDefault(context, items_history.getReqdate(), dateFormat);
            holder.reqDateText.setText(reqdate);

        } catch (Exception e) {
            holder.reqDateText.setText("");
        }

        // Start and end default to empty and are formatted in separate try blocks. A failure on
        // one side leaves the other intact.
        String sdate ="";
        String edate = "";
        try {
            sdate = AppUtils.formatDateByIndexOrDefault(context, items_history.getSdate(), dateFormat);

        } catch (Exception e) {

        }
        try {
            edate = AppUtils.formatDateByIndexOrDefault(context, items_history.getEdate(), dateFormat);

        } catch (Exception e) {

        }
        // With formatted dates A and B the text is "A ~ B". If only the end fails it is "A ~ ",
        // and if both fail it is " ~ ".
        String dateString = sdate + " ~ " + edate;
        holder.periodText.setText(dateString);

        // A null or empty description collapses the view with GONE, so the row shrinks instead of
        // leaving a blank line. The else branch must restore VISIBLE because a recycled holder may
        // have been hidden.
        if (TextUtils.isEmpty(items_history.getDocdesc())) {
            holder.docDescText.setVisibility(View.GONE);
        }else{
            holder.docDescText.setVisibility(View.VISIBLE);
            holder.docDescText.setText(items_history.getDocdesc());
        }
        // Unknown status codes leave the status view unchanged
        if(TextUtils.equals("0",items_history.getStatus())) {
            // Mapping: 0 open, 1 pending in orange, 2 approved, 5 to be cancelled, 6 cancelled and
            // 17 cancellation rejected. Apart from 1, these are all black. Each recognised branch
            // sets rejectText explicitly, so a recycled holder drops the previous row's marker.
            holder.rejectText.setVisibility(View.GONE);
            holder.statusText.setText(openLabel);
            holder.statusText.setTextColor(blackColor);
        }else if(TextUtils.equals("1",items_history.getStatus())){
            holder.rejectText.setVisibility(View.GONE);
            holder.statusText.setText(pendingLabel);
            holder.statusText.setTextColor(orangeColor);
        }else if(TextUtils.equals("2",items_history.getStatus())){
            holder.rejectText.setVisibility(View.GONE);
            holder.statusText.setText(approvedLabel);
            holder.statusText.setTextColor(blackColor);
        }else if(TextUtils.equals("4",items_history.getStatus())){
            // Code 4 is the only status that shows rejectText, and it uses the delete colour for
            // its label.
            holder.rejectText.setVisibility(View.VISIBLE);
            holder.statusText.setText(rejectLabel);
            holder.statusText.setTextColor(deleteColor);
        }else if(TextUtils.equals("5",items_history.getStatus())){
            holder.rejectText.setVisibility(View.GONE);
            holder.statusText.setText(toBeCancelledLabel);
            holder.statusText.setTextColor(blackColor);
        }else if(TextUtils.equals("6",items_history.getStatus())){
            holder.rejectText.setVisibility(View.GONE);
            holder.statusText.setText(cancelledLabel);
            holder.statusText.setTextColor(blackColor);
        }else if(TextUtils.equals("17",items_history.getStatus())){
            holder.rejectText.setVisibility(View.GONE);
            holder.statusText.setText(cancellationRejectedLabel);
            holder.statusText.setTextColor(blackColor);
        }

        // The handler is attached only when a listener exists at bind time, and it captures the
        // position that was bound.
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

    class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView reqDaysText, rejectText, statusText, reqDateLabelText, reqDateText, periodLabelText, periodText, docDescText;
        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            reqDaysText = itemView.findViewById(R.id.tv_reqdaysres);
            rejectText = itemView.findViewById(R.id.tv_reject);
            statusText = itemView.findViewById(R.id.tv_status);
            reqDateLabelText = itemView.findViewById(R.id.tv_reqdateres);
            reqDateText = itemView.findViewById(R.id.tv_reqdate);
            periodLabelText = itemView.findViewById(R.id.tv_periodres);
            periodText = itemView.findViewById(R.id.tv_period);
            docDescText = itemView.findViewById(R.id.tv_docdesc);

            // These labels are the same on every row, so they are set once when the holder is
            // created.
            reqDateLabelText.setText(requestDateLabel);
            periodLabelText.setText(periodLabel);
        }
    }

    public void setOnItemClickListener(IndexedStringCallback listener){
        this.listener = listener;
    }
}
