/*
 * Shows LEM documents as summary rows: document number, optional project and phase, total cost,
 * date period, optional description, and a status caption with its color plus a reject marker. The
 * constructor resolves every caption and color once through ResourceCache and the app resources,
 * so onBindViewHolder only chooses among cached values by the row's status code. Each optional
 * field is hidden or shown on every bind, since rows are recycled between documents. Clicks are
 * forwarded to an optional IndexedStringCallback with the row position and an empty string.
 */
package com.seltenex.version.lem.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.version.model.lem.LEMListModel;

import java.util.List;

public class LemListAdapter extends RecyclerView.Adapter<LemListAdapter.ListViewHolder> {

    private Context context;
    /**
     * Kept by reference; null means no rows.
     */
    private List<LEMListModel> models;
    private LayoutInflater inflater;
    private IndexedStringCallback itemClickListener;

    /**
     * Date pattern from the "config" preferences under "dateformat", empty when unset; passed to
     * the date formatter for both period ends.
     */
    private String dateFormat;
    /**
     * Read once at construction from the single-currency preference file through CookieUtil.
     */
    private String currencyFormat;

    /**
     * Status captions cached here; onBindViewHolder picks one per row from the status code.
     */
    private String openLabel;
    private String pendingLabel;
    private String approvedLabel;
    private String rejectLabel;
    private String postedLabel;
    /**
     * Resolved color values rather than resource ids, so setTextColor can take them directly.
     */
    private int deleteColor;
    private int blackColor;
    private int greyColor;
    private int orangeColor;

    public LemListAdapter(Context context, List<LEMListModel> models) {
        this.context = context;
        this.models = models;
        inflater = LayoutInflater.from(context);

        // Same preference file and key the detail adapters read, so list and detail rows share the
        // date setting.
        dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        currencyFormat = CookieUtil.getPreferenceValue(context, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);

        ResourceCache resourceCache = ResourceCache.getInstance(context);
        openLabel = resourceCache.getString2(R.string.openopen);
        pendingLabel = resourceCache.getString2(R.string.pending);
        approvedLabel = resourceCache.getString2(R.string.approved);
        rejectLabel = resourceCache.getString2(R.string.ts_reject);
        postedLabel = resourceCache.getString2(R.string.Public_Posted);

        deleteColor = context.getResources().getColor(R.color.delete_button);
        blackColor = context.getResources().getColor(R.color.black);
        greyColor = context.getResources().getColor(R.color.greay);
        orangeColor = context.getResources().getColor(R.color.orange);
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, final int position) {
        final LEMListModel model = models.get(position);
        // Shown as given, with no formatting applied here.
        holder.docIdText.setText(model.getDocnumber());

        // Hidden when there is no project code; project "P10" with description "Bridge" shows
        // "[P10] Bridge".
        if (TextUtils.isEmpty(model.getProject())) {
            holder.projectText.setVisibility(View.GONE);
        } else {
            holder.projectText.setVisibility(View.VISIBLE);
            holder.projectText.setText("[" + model.getProject() + "] " + model.getProjectdesc());
        }

        // Same rule as the project: no phase code hides the line, otherwise "[code] description".
        if (TextUtils.isEmpty(model.getPhase())) {
            holder.phaseText.setVisibility(View.GONE);
        } else {
            holder.phaseText.setVisibility(View.VISIBLE);
            holder.phaseText.setText("[" + model.getPhase() + "] " + model.getPhasedesc());
        }

        // The total is shown as the model supplies it, without currency formatting in this method.
        holder.amountText.setText(model.getTotalcost());

        // Any exception while formatting either date blanks the whole period, so the row never
        // keeps text from the item it was recycled from; when both succeed the text is "start ~
        // end".
        try {
            String startDate = AppUtils.formatDateByIndexOrDefault(context, model.getSdate(), dateFormat);
            String lastDate = AppUtils.formatDateByIndexOrDefault(context, model.getEdate(), dateFormat);
            holder.periodText.setText(startDate + " ~ " + lastDate);
        } catch (Exception e) {
            holder.periodText.setText("");
        }

        // Description line appears only when the document has one.
        if (TextUtils.isEmpty(model.getDocdesc())) {
            holder.docDescText.setVisibility(View.GONE);
        } else {
            holder.docDescText.setVisibility(View.VISIBLE);
            holder.docDescText.setText(model.getDocdesc());
        }

        // TextUtils.equals is null-safe, so a null status simply matches none of these codes.
        if (TextUtils.equals("0", model.getStatus())) {//open
            holder.rejectText.setVisibility(View.GONE);
            holder.statusText.setText(openLabel);
            holder.statusText.setTextColor(blackColor);
        } else if (TextUtils.equals("1", model.getStatus())) {//处理中
            holder.rejectText.setVisibility(View.GONE);
            holder.statusText.setText(pendingLabel);
            holder.statusText.setTextColor(orangeColor);
        } else if (TextUtils.equals("2", model.getStatus())) {//通过
            holder.rejectText.setVisibility(View.GONE);
            holder.statusText.setText(approvedLabel);
            holder.statusText.setTextColor(greyColor);
        } else if (TextUtils.equals("3", model.getStatus())) {//已过账
            holder.rejectText.setVisibility(View.GONE);
            holder.statusText.setText(postedLabel);
            holder.statusText.setTextColor(greyColor);
        } else if (TextUtils.equals("4", model.getStatus()) || TextUtils.equals("9", model.getStatus())) {//拒绝
            holder.rejectText.setVisibility(View.VISIBLE);
            holder.statusText.setText(rejectLabel);
            holder.statusText.setTextColor(deleteColor);
        }

        // Attached only if a listener is set when the row is bound.
        if(itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the bind-time position with an empty string.
                    itemClickListener.onValueSet(position, "");
                }
            });
        }
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.lem_list_item, parent, false);
        ListViewHolder holder = new ListViewHolder(view);
        return holder;
    }


    public void setItemClickListener(IndexedStringCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder is not reached.
        if (models == null)
            return 0;

        return models.size();
    }

    /**
     * Only looks up its views; unlike the detail adapters it sets no fixed caption, because every
     * text here depends on the row.
     */
    class ListViewHolder extends RecyclerView.ViewHolder {

        TextView docIdText;
        TextView rejectText;
        TextView statusText;
        TextView projectText;
        TextView phaseText;
        TextView periodText;
        TextView amountText;
        TextView docDescText;

        public ListViewHolder(View itemView) {
            super(itemView);
            docIdText = (TextView) itemView.findViewById(R.id.tv_docid);
            rejectText = (TextView) itemView.findViewById(R.id.tv_reject);
            statusText = (TextView) itemView.findViewById(R.id.tv_status);
            projectText = (TextView) itemView.findViewById(R.id.tv_project);
            phaseText = (TextView) itemView.findViewById(R.id.tv_phase);
            periodText = (TextView) itemView.findViewById(R.id.tv_period);
            amountText = (TextView) itemView.findViewById(R.id.tv_amount);
            docDescText = (TextView) itemView.findViewById(R.id.tv_docdesc);
        }
    }
}
