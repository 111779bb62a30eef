/*
 * Lists quotation revisions in a RecyclerView. Each row shows the revision, customer, reviser,
 * revised date, and the original and revised quotation numbers. The date format is read once from
 * the "config" shared preferences and passed to AppUtils.formatDateByIndexOrDefault on every bind.
 * A callback set through setListener receives taps with an empty action string and long presses
 * through onObjectSet.
 */
package app.dorsania.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.cyleren.model.SQRevisionModel;
import com.seltenex.tool.AppUtils;

import java.util.List;

public class SQRevisionAdapter extends RecyclerView.Adapter<SQRevisionAdapter.RevisionViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<SQRevisionModel> items;
    private ObjectCallback listener;
    private String dateFormat;
    private String logTag = "SQMainAdapter";

    public SQRevisionAdapter(Context context, List<SQRevisionModel> items) {
        super();
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // Read once under "dateformat", with an empty string when the key is missing. The value is
        // passed to the formatter unchanged, and later changes reach only adapters created
        // afterwards.
        dateFormat = sharedPreferences.getString("dateformat", "");
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called on it.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RevisionViewHolder holder, final int position) {
        final SQRevisionModel item = this.items.get(position);
        holder.revisionView.setText(item.getRevision());
        holder.customerView.setText(item.getCustomer());
        holder.revisedByView.setText(item.getRevisedby());
        try {
            // The formatting call is the argument to setText, so if it throws, setText is skipped
            // and the view keeps whatever text it already had.
            holder.revisedDateView.setText(AppUtils.formatDateByIndexOrDefault(context, item.getReviseddate(), dateFormat));
        } catch (Exception e) {
            // leave the date as it is when it cannot be formatted
        }

        holder.originalQuoView.setText(item.getOriginalquo());
        holder.revisedQuoView.setText(item.getRevisedquo());
        // Listeners are replaced on each bind and capture this bind's position and item.
        if (listener != null) {
            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps report an empty action string. The row offers no other action for the
                    // receiver to tell apart.
                    listener.onObjectUpdated(position, item, "");
                }
            });
            holder.detailLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onObjectSet(position, item);
                    // Returning false leaves the long press unconsumed, so the tap listener may
                    // also run when the touch ends.
                    return false;
                }
            });
        }
    }

    @Override
    public RevisionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only for layout params; RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.sq_revision_item, parent, false);
        RevisionViewHolder viewHolder = new RevisionViewHolder(view);
        return viewHolder;
    }

    public void setListener(ObjectCallback listener) {
        this.listener = listener;
    }

    class RevisionViewHolder extends RecyclerView.ViewHolder {
        private TextView revisionView;
        private TextView customerView;
        private TextView revisedByView;
        private TextView revisedDateView;
        private TextView originalQuoView;
        private TextView revisedQuoView;
        private LinearLayout detailLayout;

        /**
         * Only view lookups happen here, since every text in this row comes from the item at bind
         * time.
         */
        public RevisionViewHolder(View itemView) {
            super(itemView);
            revisionView = (TextView) itemView.findViewById(R.id.tv_revision);
            customerView = (TextView) itemView.findViewById(R.id.tv_customer);
            revisedByView = (TextView) itemView.findViewById(R.id.tv_revisedby);
            revisedDateView = (TextView) itemView.findViewById(R.id.tv_reviseddate);
            originalQuoView = (TextView) itemView.findViewById(R.id.tv_originalquo);
            revisedQuoView = (TextView) itemView.findViewById(R.id.tv_revisedquo);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.ll_detail);
        }
    }
}
