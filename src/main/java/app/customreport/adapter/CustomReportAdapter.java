/*
 * Shows a list of custom reports as rows of their description text, and reports taps and long
 * presses by position to a single callback set through setItemListener.
 */
package app.customreport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.customreport.model.CustomReportModel;
import com.seltenex.recycleview.listener.IndexedStringCallback;

import java.util.List;

public class CustomReportAdapter extends RecyclerView.Adapter<CustomReportAdapter.ViewHolder> {

    private List<CustomReportModel> reports;
    private LayoutInflater inflater;
    private Context context;
    private IndexedStringCallback itemListener;

    /**
     * The list is held by reference, so later changes appear only after the adapter is notified.
     */
    public CustomReportAdapter(Context context, List<CustomReportModel> reports) {
        this.context = context;
        this.reports = reports;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public CustomReportAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.customrep_main_item, parent, false);
        CustomReportAdapter.ViewHolder viewHolder = new CustomReportAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final CustomReportModel report = reports.get(position);

        holder.descText.setText(report.getDesc());

        // Rows bound before a listener is set get no click handlers until they are rebound.
        if (itemListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time is passed, with an empty string as the
                    // value.
                    itemListener.onValueSet(position, "");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onValueRemoved(position);
                    // Returning false leaves the long press unconsumed, so the framework may also
                    // deliver a normal click when the finger lifts.
                    return false;
                }
            });
        }
    }

    public void setItemListener(IndexedStringCallback listener) {
        itemListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        if (reports == null) {
            return 0;
        }
        return reports.size();
    }

    /**
     * Looks up the text view once per holder, so binding does not search the row again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView descText;

        public ViewHolder(View itemView) {
            super(itemView);

            descText = (TextView) itemView.findViewById(R.id.tv_typedesc);
        }
    }
}
