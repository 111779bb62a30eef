/*
 * Binds overtime request documents to rows showing the request id, hours with a unit label, notes,
 * request date and a colored status. All label strings and colors are resolved once in the
 * constructor and reused on every bind. Status codes 4 and 9 also reveal a reject marker. A row
 * tap is reported to an IndexedStringCallback with only its position. The list comes from the
 * constructor, and this class has no method to replace it.
 */
package app.overtime.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.overtime.model.OvertimeHistoryListModel;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.AppUtils;

import java.util.List;

public class OvertimeDocAdapter extends RecyclerView.Adapter<OvertimeDocAdapter.DocViewHolder> {

    private Context context;
    private List<OvertimeHistoryListModel> items;
    private LayoutInflater inflater;
    private IndexedStringCallback listener;
    private String dateFormat;

    /**
     * Resolved once in the constructor, so binding does no resource lookups.
     */
    private String openLabel;
    private String pendingLabel;
    private String approvedLabel;
    private String rejectedLabel;
    private String postedLabel;
    private String hoursLabel;

    private int rejectedColor;
    private int blackColor;
    private int orangeColor;

    public OvertimeDocAdapter(Context context, List<OvertimeHistoryListModel> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        SharedPreferences config = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // Empty when the "config" preferences hold no date format.
        dateFormat = config.getString("dateformat", "");

        ResourceCache resourceCache = ResourceCache.getInstance(context);
        openLabel = resourceCache.getString(R.string.openopen);
        pendingLabel = resourceCache.getString(R.string.pending);
        approvedLabel = resourceCache.getString(R.string.approved);
        rejectedLabel = resourceCache.getString(R.string.ts_reject);
        postedLabel = resourceCache.getString(R.string.Public_Posted);
        hoursLabel = resourceCache.getString(R.string.Hours);
        rejectedColor = context.getResources().getColor(R.color.delete_button);
        blackColor = context.getResources().getColor(R.color.black);
        orangeColor = context.getResources().getColor(R.color.global_orange);
    }

    @Override
    public DocViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.overtime_doc_item, parent, false);
        return new DocViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DocViewHolder holder, final int position) {
        final OvertimeHistoryListModel item = items.get(position);
        holder.reqId.setText(item.getReqid());
        // A space separates the hours value from the unit label.
        holder.hours.setText(item.getHours() + " " + hoursLabel);
        holder.notes.setText(item.getNotes());

        try {
            // A request date of "0" leaves the field blank, and a formatting failure does the
            // same.
            if (TextUtils.equals("0", item.getReqdate())) {
                holder.reqDate.setText("");
            } else {
                String formattedDate = AppUtils.formatDateByIndexOrDefault(context, item.getReqdate(), dateFormat);
                holder.reqDate.setText(formattedDate);
            }
        } catch (Exception e) {
            holder.reqDate.setText("");
        }

        // Each mapped code sets the reject marker, status text and color together, because holders
        // are recycled. Any other code writes nothing, so those views keep what they held before.
        if (TextUtils.equals("0", item.getStatus())) {
            holder.reject.setVisibility(View.GONE);
            holder.status.setText(openLabel);
            holder.status.setTextColor(blackColor);
        } else if (TextUtils.equals("1", item.getStatus())) {
            holder.reject.setVisibility(View.GONE);
            holder.status.setText(pendingLabel);
            holder.status.setTextColor(orangeColor);
        } else if (TextUtils.equals("2", item.getStatus())) {
            holder.reject.setVisibility(View.GONE);
            holder.status.setText(approvedLabel);
            holder.status.setTextColor(blackColor);
        } else if (TextUtils.equals("3", item.getStatus())) {
            holder.reject.setVisibility(View.GONE);
            holder.status.setText(postedLabel);
            holder.status.setTextColor(blackColor);
        } else if (TextUtils.equals("4", item.getStatus()) || TextUtils.equals("9", item.getStatus())) {
            holder.reject.setVisibility(View.VISIBLE);
            holder.status.setText(rejectedLabel);
            holder.status.setTextColor(rejectedColor);
        }

        // A click handler is attached only if a callback is already set when the row is bound.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the bind-time position and an empty string are passed; the item itself
                    // is not.
                    listener.onValueSet(position, "");
                }
            });
        }
    }

    public void setListener(IndexedStringCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    class DocViewHolder extends RecyclerView.ViewHolder {
        public TextView reqId;
        public TextView status;
        public TextView reqDate;
        public TextView hours;
        public TextView notes;
        public TextView reject;


        public DocViewHolder(View itemView) {
            super(itemView);
            reqId = (TextView) itemView.findViewById(R.id.tv_reqid);
            status = (TextView) itemView.findViewById(R.id.tv_status);
            reqDate = (TextView) itemView.findViewById(R.id.tv_reqdate);
            hours = (TextView) itemView.findViewById(R.id.tv_overtimehours);
            notes = (TextView) itemView.findViewById(R.id.tv_notes);
            reject = (TextView) itemView.findViewById(R.id.tv_reject);

        }
    }
}
