/*
 * Shows timesheet documents as rows of period, standard time, actual time and a coloured status
 * label, and opens a detail screen when a row is tapped. Status labels and colours are resolved
 * once in the constructor, so binding only compares the row's status code with fixed codes.
 */
package app.timesheet.adapter2;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.timesheet.model.TimeSheetDocModel;
import com.seltenex.view.TimeSheetDocInfoActivity;

import java.util.List;

public class DocListAdapter extends RecyclerView.Adapter<DocListAdapter.DocItemViewHolder> {

    private Context context;
    private List<TimeSheetDocModel> docs;
    private LayoutInflater inflater;
    /**
     * Status codes matched against each document: 0 open, 1 pending, 2 approved, 3 posted, 4
     * rejected and 9 deleted; every code except deleted has a label loaded in the constructor.
     */
    private String statusOpen = "0";
    private String openText;
    private String statusPending = "1";
    private String pendingText;
    private String statusApproved = "2";
    private String approvedText;
    private String statusPosted = "3";
    private String postedText;
    private String statusReject = "4";
    private String rejectText;
    private String statusDeleted = "9";

    private int colorOrange;
    private int colorBlack;
    private int colorGrey;
    private int colorDelete;

    private String hoursSuffix;

    public DocListAdapter(List<TimeSheetDocModel> docs, Context context) {
        this.context = context;
        this.docs = docs;
        inflater = LayoutInflater.from(context);
        // Labels come through ResourceCache, while colours are read straight from the context's
        // resources.
        ResourceCache cache = ResourceCache.getInstance(context);
        this.openText = cache.getString2(R.string.openopen);
        this.pendingText = cache.getString2(R.string.pending);
        this.approvedText = cache.getString2(R.string.approved);
        this.rejectText = cache.getString2(R.string.ts_reject);
        this.postedText = cache.getString2(R.string.Public_Posted);

        colorBlack = context.getResources().getColor(R.color.Black);
        colorGrey = context.getResources().getColor(R.color.greay);
        colorOrange = context.getResources().getColor(R.color.global_orange);
        colorDelete = context.getResources().getColor(R.color.delete_button);

        hoursSuffix = " " + cache.getString2(R.string.Hours);
    }

    @Override
    public void onBindViewHolder(@NonNull DocItemViewHolder holder, int position) {
        // Period and time strings are shown as the model supplies them, with no unit added.
        final TimeSheetDocModel doc = docs.get(position);
        holder.tvPeriod.setText(doc.getPerioddesc());
        holder.tvStandardTime.setText(doc.getStandardworktime());
        holder.tvActualTime.setText(doc.getActualworktime());

        // Unknown or null status codes keep black text with an empty label; equals is called on
        // the constants and not on the row value, so a null code is allowed.
        int statusColor = colorBlack;
        String currentSta = doc.getStatus();
        String status = "";
        if (statusOpen.equals(currentSta)) {
            status = openText;
            statusColor = colorBlack;
        } else if (statusPending.equals(currentSta)) {
            status = pendingText;
            statusColor = colorOrange;
        } else if (statusApproved.equals(currentSta)) {
            status = approvedText;
            statusColor = colorGrey;
        } else if (statusReject.equals(currentSta) || statusDeleted.equals(currentSta)) {
            status = rejectText;
            statusColor = colorDelete;
        } else if (statusPosted.equals(currentSta)) {
            status = postedText;
            statusColor = colorGrey;
        }

        holder.tvStatus.setText(status);
        holder.tvStatus.setTextColor(statusColor);

        // A new listener is set on every bind, so a recycled row opens the document it now shows;
        // the detail screen gets the id under the "docid" extra.
        holder.llClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the activity from the context given to the constructor.
                Intent intent = new Intent(context, TimeSheetDocInfoActivity.class);
                intent.putExtra("docid", doc.getDocid());
                context.startActivity(intent);
            }
        });
    }

    @NonNull
    @Override
    public DocItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.timesheet_content_item, parent, false);
        return new DocItemViewHolder(view);
    }

    class DocItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Views are found once per holder, so binding does no lookups.
         */
        private TextView tvPeriod;
        private TextView tvStatus;
        private TextView tvStandardTime;
        private TextView tvActualTime;
        private LinearLayout llClick;

        public DocItemViewHolder(View view) {
            super(view);
            tvPeriod = (TextView) view.findViewById(R.id.tv_perioddesc);
            tvStatus = (TextView) view.findViewById(R.id.tv_status);
            tvStandardTime = (TextView) view.findViewById(R.id.tv_standardworktime);
            tvActualTime = (TextView) view.findViewById(R.id.tv_actualworktime);
            llClick = (LinearLayout) view.findViewById(R.id.ll_click);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        if (this.docs == null)
            return 0;
        return docs.size();
    }
}
