/*
 * Binds overtime requests to rows with a date, request id, notes, hours and per-status action
 * buttons. Every tap goes to a single ObjectCallback with a tag naming the action: "item" for the
 * row, or "submit", "unsubmit" or "delete" for the buttons. The status code decides which button
 * layout shows and whether the reject sign appears. setItems swaps the list at once and posts only
 * the refresh to the main looper.
 */
package app.overtime.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.overtime.model.Model_OvertimeStatusMain;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.tool.AppUtils;

import java.util.List;

public class OvertimeMainAdapter extends RecyclerView.Adapter<OvertimeMainAdapter.MainViewHolder> {

    private Context context;
    private List<Model_OvertimeStatusMain> items;
    private LayoutInflater inflater;
    private ObjectCallback listener;
    /**
     * Read once from the "config" preferences, empty when unset.
     */
    private String dateFormat;

    public OvertimeMainAdapter(Context context, List<Model_OvertimeStatusMain> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        SharedPreferences config = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = config.getString("dateformat", "");
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.overtime_main_item, parent, false);
        return new MainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, final int position) {
        final Model_OvertimeStatusMain item = items.get(position);

        // A formatting failure leaves the date blank.
        try {
            String formattedDate = AppUtils.formatDateByIndexOrDefault(context, item.getReqdate(), dateFormat);
            holder.dateText.setText(formattedDate);
        } catch (Exception e) {
            holder.dateText.setText("");
        }

        holder.docText.setText(item.getReqid());

        // Empty or null notes show the localized comments string as a placeholder.
        if (!TextUtils.isEmpty(item.getNotes())) {
            holder.notesText.setText(item.getNotes());
        } else {
            holder.notesText.setText(ResourceCache.getInstance(context).getString(R.string.Comments));
        }

        String hoursText = item.getHours();
        String hoursLabel = ResourceCache.getInstance(context).getString(R.string.Hours);
        // No separator is placed between the hours value and the unit label.
        holder.hoursText.setText(hoursText + hoursLabel);

        // Handlers are set only when a callback exists at bind time, and each one captures the
        // position and item from that bind.
        if (listener != null) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onObjectUpdated(position, item, "item");
                }
            });

            holder.submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onObjectUpdated(position, item, "submit");
                }
            });

            holder.unsubmitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onObjectUpdated(position, item, "unsubmit");
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onObjectUpdated(position, item, "delete");
                }
            });
        }

        // Open ("0") and rejected ("4") requests show the submit and delete layout. Pending ("1")
        // shows unsubmit. Approved ("2") and any other code hide both.
        if ("0".equals(item.getStatus()) || "4".equals(item.getStatus())) {
            holder.openLayout.setVisibility(View.VISIBLE);
            holder.pendingLayout.setVisibility(View.GONE);
        } else if ("1".equals(item.getStatus())) {
            holder.openLayout.setVisibility(View.GONE);
            holder.pendingLayout.setVisibility(View.VISIBLE);
        } else {
            holder.openLayout.setVisibility(View.GONE);
            holder.pendingLayout.setVisibility(View.GONE);
        }

        // The reject sign is set apart from the layouts above. Only code 4 shows it, together with
        // the submit and delete layout.
        if ("4".equals(item.getStatus())) {
            holder.rejectLayout.setVisibility(View.VISIBLE);
        } else {
            holder.rejectLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The field is replaced on the calling thread right away; only notifyDataSetChanged is posted
     * to the main looper.
     */
    public void setItems(List<Model_OvertimeStatusMain> items) {
        this.items = items;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public void setListener(ObjectCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    class MainViewHolder extends RecyclerView.ViewHolder {

        public TextView docText;
        public TextView notesText;
        public TextView dateText;
        public TextView hoursText;
        public TextView submitButton;
        public TextView unsubmitButton;
        public TextView deleteButton;

        public LinearLayout openLayout;
        public LinearLayout pendingLayout;
        public LinearLayout rejectLayout;

        public MainViewHolder(View itemView) {
            super(itemView);

            docText = (TextView) itemView.findViewById(R.id.tv_otdoc);
            notesText = (TextView) itemView.findViewById(R.id.tv_otnotes);
            dateText = (TextView) itemView.findViewById(R.id.tv_otdate);
            hoursText = (TextView) itemView.findViewById(R.id.tv_othours);
            submitButton = (TextView) itemView.findViewById(R.id.tv_otsubmit);
            unsubmitButton = (TextView) itemView.findViewById(R.id.tv_otunsubmit);
            deleteButton = (TextView) itemView.findViewById(R.id.tv_otdetele);

            openLayout = (LinearLayout) itemView.findViewById(R.id.ll_otopen);
            pendingLayout = (LinearLayout) itemView.findViewById(R.id.ll_otpending);
            rejectLayout = (LinearLayout) itemView.findViewById(R.id.llRejectSign);

            // Button captions are fixed, so they are set once per holder.
            submitButton.setText(ResourceCache.getInstance(context).getString(R.string.submit));
            unsubmitButton.setText(ResourceCache.getInstance(context).getString(R.string.unsubmit));
            deleteButton.setText(ResourceCache.getInstance(context).getString(R.string.delete));
        }
    }
}
