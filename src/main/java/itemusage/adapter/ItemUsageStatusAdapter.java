/*
 * Binds ItemUsageMainModel rows into the item_updata_docitem layout, showing the description only
 * when present, two dates, and a status word coloured by status code. Labels and colours are
 * resolved once in the constructor and reused by every bind and every new holder. A tap reports
 * only the bound position to an optional IndexedStringCallback, so the receiver looks the row up
 * in its own list.
 */
package itemusage.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.itemusage.model.ItemUsageMainModel;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.AppUtils;

import java.util.List;

import app.cache.lookup.ResourceCache;

public class ItemUsageStatusAdapter extends RecyclerView.Adapter<ItemUsageStatusAdapter.StatusViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference; a null list counts as zero rows.
     */
    private List<ItemUsageMainModel> models;
    private String dateFormat;
    private IndexedStringCallback listener;

    /**
     * Status labels for codes 0 to 5 and the two date captions, read once from ResourceCache.
     */
    private String reqDateLabel, requiredDateLabel, draftLabel, pendingLabel,
            approvedLabel, rejectLabel, postedLabel, completedLabel;

    /**
     * Colours used by the status branches: deleteColor for code 4, orangeColor for code 1,
     * blackColor for the rest.
     */
    private int blackColor, orangeColor, deleteColor;

    public ItemUsageStatusAdapter(Context context, List<ItemUsageMainModel> models) {
        this.context = context;
        this.models = models;
        this.inflater = LayoutInflater.from(context);
        SharedPreferences configSettings = context.getSharedPreferences("config",
                Context.MODE_MULTI_PROCESS);

        // Read from the "config" preferences, empty when unset, and used for both date columns.
        dateFormat = configSettings.getString("dateformat", "");
        ResourceCache resourceCache = ResourceCache.getInstance(context);
        reqDateLabel = resourceCache.getString2(R.string.pur_reqdate);
        requiredDateLabel = resourceCache.getString2(R.string.pur_datereq);
        draftLabel = resourceCache.getString2(R.string.openopen);
        pendingLabel = resourceCache.getString2(R.string.pending);
        approvedLabel = resourceCache.getString2(R.string.approved);
        rejectLabel = resourceCache.getString2(R.string.ts_reject);
        postedLabel = resourceCache.getString2(R.string.Public_Posted);
        completedLabel = resourceCache.getString2(R.string.Public_Completed);

        deleteColor = context.getResources().getColor(R.color.delete_button);
        blackColor = context.getResources().getColor(R.color.black);
        orangeColor = context.getResources().getColor(R.color.global_orange);
    }

    @Override
    public void onBindViewHolder(StatusViewHolder holder, final int position) {
        final ItemUsageMainModel model = models.get(position);
        // isEmpty treats null and "" alike, and the other branch makes the view visible again
        // because rows are recycled.
        if (TextUtils.isEmpty(model.getDocdesc())) {
            holder.docDescView.setVisibility(View.GONE);
        } else {
            holder.docDescView.setVisibility(View.VISIBLE);
            holder.docDescView.setText(model.getDocdesc());
        }

        try {
            // A date of "0" is shown blank rather than passed to the formatter.
            if (TextUtils.equals("0", model.getReqdate())) {
                holder.reqDateView.setText("");
            } else {
                String reqDate = AppUtils.formatDateByIndexOrDefault(context, model.getReqdate(), dateFormat);
                holder.reqDateView.setText(reqDate);
            }
        } catch (Exception e) {
            // A formatting failure also leaves the view blank.
            holder.reqDateView.setText("");
        }

        try {
            if (TextUtils.equals("0", model.getRequireddate())) {
                holder.requiredDateView.setText("");
            } else {
                String requiredDate = AppUtils.formatDateByIndexOrDefault(context, model.getRequireddate(), dateFormat);
                holder.requiredDateView.setText(requiredDate);
            }
        } catch (Exception e) {
            holder.requiredDateView.setText("");
        }

//		0 草稿
//		1 审批中
//		2 审批完毕
        if (TextUtils.equals("0", model.getStatus())) {
            // Each branch sets the reject view, the label and the colour together; a status
            // outside "0" to "5", or null, matches no branch and leaves all three as the recycled
            // view had them.
            holder.rejectView.setVisibility(View.GONE);
            holder.statusView.setText(draftLabel);
            holder.statusView.setTextColor(blackColor);
        } else if (TextUtils.equals("1", model.getStatus())) {
            holder.rejectView.setVisibility(View.GONE);
            holder.statusView.setText(pendingLabel);
            // Code 1 is the only status shown in orange.
            holder.statusView.setTextColor(orangeColor);
        } else if (TextUtils.equals("2", model.getStatus())) {
            holder.rejectView.setVisibility(View.GONE);
            holder.statusView.setText(approvedLabel);
            holder.statusView.setTextColor(blackColor);
        } else if (TextUtils.equals("3", model.getStatus())) {
            holder.rejectView.setVisibility(View.GONE);
            holder.statusView.setText(postedLabel);
            holder.statusView.setTextColor(blackColor);
        } else if (TextUtils.equals("4", model.getStatus())) {
            // Code 4 alone shows the reject view, and its label uses deleteColor.
            holder.rejectView.setVisibility(View.VISIBLE);
            holder.statusView.setText(rejectLabel);
            holder.statusView.setTextColor(deleteColor);
        } else if (TextUtils.equals("5", model.getStatus())) {
            holder.rejectView.setVisibility(View.GONE);
            holder.statusView.setText(completedLabel);
            holder.statusView.setTextColor(blackColor);
        }

        // Handlers are attached only when a listener exists at bind time; otherwise a recycled
        // view keeps its old handler.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The string argument is always empty here, so the callback gets its meaning
                    // only from position.
                    listener.onValueSet(position, "");
                }
            });
        }
    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType is not consulted.
        View view = inflater.inflate(R.layout.item_updata_docitem, parent, false);
        return new StatusViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (models == null) {
            return 0;
        }
        return models.size();
    }

    /**
     * Must be set before rows bind for taps to work; rows already bound get no handler until they
     * are rebound.
     */
    public void setOnItemClickListener(IndexedStringCallback mListener) {
        this.listener = mListener;
    }

    class StatusViewHolder extends RecyclerView.ViewHolder {

        TextView reqDateResView;
        TextView reqDateView;

        TextView requiredDateResView;
        TextView requiredDateView;

        TextView rejectView;
        TextView statusView;

        TextView docDescView;

        public StatusViewHolder(View itemView) {
            super(itemView);
            reqDateResView = (TextView) itemView.findViewById(R.id.tv_reqdateres);
            reqDateView = (TextView) itemView.findViewById(R.id.tv_reqdate);

            requiredDateResView = (TextView) itemView.findViewById(R.id.tv_requireddateres);
            requiredDateView = (TextView) itemView.findViewById(R.id.tv_requireddate);

            rejectView = (TextView) itemView.findViewById(R.id.tv_reject);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);

            docDescView = (TextView) itemView.findViewById(R.id.tv_docdesc);

            // Captions are set once per holder from the labels the constructor read.
            requiredDateResView.setText(requiredDateLabel);
            reqDateResView.setText(reqDateLabel);
        }
    }
}
