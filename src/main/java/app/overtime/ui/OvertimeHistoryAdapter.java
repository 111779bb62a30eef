/*
 * Binds read-only overtime history entries to rows showing the request id, hours, action, document
 * type and an optional note. The action and document type labels are set once per holder, and row
 * values are written on each bind. Rows take no clicks. The list can be swapped through setItems.
 */
package app.overtime.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.overtime.model.OvertimeHistoryListModel;

import java.util.List;

public class OvertimeHistoryAdapter extends RecyclerView.Adapter<OvertimeHistoryAdapter.HistoryViewHolder> {

    private Context context;
    private List<OvertimeHistoryListModel> items;
    private LayoutInflater inflater;

    public OvertimeHistoryAdapter(Context context, List<OvertimeHistoryListModel> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.overtime_history_item, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        OvertimeHistoryListModel item = items.get(position);
        holder.reqId.setText(item.getReqid());
        // The localized hours label comes first, followed by a space and the value.
        holder.hours.setText(ResourceCache.getInstance(context).getString(R.string.OT_OvertimeHours) + " " + item.getOvertimehours());
        holder.action.setText(item.getActiondesc());
        holder.docType.setText(item.getDoctypedesc());

        // TextUtils.isEmpty treats null as empty, so a missing note also hides the view. Both
        // branches set visibility because holders are recycled.
        if (TextUtils.isEmpty(item.getNote())) {
            holder.note.setVisibility(View.GONE);
        } else {
            holder.note.setVisibility(View.VISIBLE);
            holder.note.setText(item.getNote());
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    /**
     * The list is held by reference. The swap and refresh are posted to the main looper, so this
     * may be called from any thread.
     */
    public void setItems(final List<OvertimeHistoryListModel> items) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OvertimeHistoryAdapter.this.items = items;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * An inner class, so it reaches the adapter's context for the label strings.
     */
    class HistoryViewHolder extends RecyclerView.ViewHolder {

        public TextView reqId;
        public TextView hours;
        public TextView actionLabel;
        public TextView action;
        public TextView docTypeLabel;
        public TextView docType;
        public TextView note;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            reqId = (TextView) itemView.findViewById(R.id.tv_reqid);
            hours = (TextView) itemView.findViewById(R.id.tv_overtimehours);
            actionLabel = (TextView) itemView.findViewById(R.id.tv_actionres);
            action = (TextView) itemView.findViewById(R.id.tv_action);
            docTypeLabel = (TextView) itemView.findViewById(R.id.tv_doctyperes);
            docType = (TextView) itemView.findViewById(R.id.tv_doctype);
            note = (TextView) itemView.findViewById(R.id.tv_note);

            // Fixed labels, set once when the holder is created.
            actionLabel.setText(ResourceCache.getInstance(context).getString(R.string.OT_Action));
            docTypeLabel.setText(ResourceCache.getInstance(context).getString(R.string.OT_DocumentType));
        }
    }
}
