/*
 * Binds CusreqMainModel items into cusreq_main_item rows that show a formatted date, the
 * description and a localized status label. The stored date format and the four status labels are
 * looked up once in the constructor, so later changes to them are not seen by an existing adapter.
 * Each bind maps the model's status code to one label. Click and long-click report the bound
 * position to an IndexedStringCallback, but only when one was set before that row was bound.
 */
package com.seltenex.customapps.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.customapps.model.CusreqMainModel;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.AppUtils;

import app.cache.lookup.ResourceCache;

import java.util.List;

public class CusreqMainAdapter extends RecyclerView.Adapter<CusreqMainAdapter.ViewHolder> {


    /**
     * Held by reference, so the caller's later changes to this list show up only after it notifies
     * the adapter. A null list counts as empty.
     */
    private List<CusreqMainModel> models;

    private Context context;
    private LayoutInflater inflater;

    private IndexedStringCallback itemListener;



    /**
     * Read from the "config" preferences under "dateformat", defaulting to empty, and passed to
     * AppUtils.formatDateByIndexOrDefault for every row.
     */
    private String dateformat="";
    private String statusOpen;
    private String statusPending;
    private String statusApproved;
    private String statusRejected;


    /**
     * Status codes matched in onBindViewHolder. "0" open, "1" pending, "2" approved and "4"
     * rejected each get a label. A "3" matches none and shows an empty status.
     */
    private String openStatus = "0";
    private String pendingStatus = "1";
    private String approvedStatus = "2";
    private String rejectedStatus = "4";

    public CusreqMainAdapter(Context context,
                             List<CusreqMainModel> models)
    {
        super();

        this.context = context;

        this.models = models;

        this.inflater = LayoutInflater.from(this.context);
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateformat = sp.getString("dateformat", "");
        statusOpen= ResourceCache.getInstance(context).getString2(R.string.openopen);
        statusPending= ResourceCache.getInstance(context).getString2(R.string.pending);
        statusApproved= ResourceCache.getInstance(context).getString2(R.string.approved);
        statusRejected= ResourceCache.getInstance(context).getString2(R.string.CIO_Rejected);

    }

    /**
     * Rows bound before this call get no click handlers until they are bound again.
     */
    public void setItemListener(IndexedStringCallback _listener) {
        this.itemListener = _listener;
    }



    @Override
    public CusreqMainAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View  view = inflater.inflate(R.layout.cusreq_main_item, parent, false);

        return new CusreqMainAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CusreqMainAdapter.ViewHolder holder, final int position) {

        CusreqMainModel model = models.get(position);

        // The listeners below use this bind-time position. A row that moves without being rebound
        // reports its old index.
        holder.position = position;


        String date = AppUtils.formatDateByIndexOrDefault(this.context, model.getReqdate(), dateformat);

        holder.dateView.setText(date);

        holder.descriptionView.setText(model.getDocdesc());
        // Any other code clears statusView.
        if (openStatus.equals(model.getStatus())){
            holder.statusView.setText(statusOpen);
        }
        else if (pendingStatus.equals(model.getStatus())){
            holder.statusView.setText(statusPending);
        }
        else if (approvedStatus.equals(model.getStatus())){
            holder.statusView.setText(statusApproved);
        }
        else if (rejectedStatus.equals(model.getStatus())){
            holder.statusView.setText(statusRejected);
        }
        else {
            holder.statusView.setText("");
        }

        if(this.itemListener != null){

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click reports the position with an empty string as the value.
                    CusreqMainAdapter.this.itemListener.onValueSet(position, "");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    CusreqMainAdapter.this.itemListener.onValueRemoved(position);
                    // Returning false leaves the long press unconsumed, so the view goes on to its
                    // default long-press handling, which can show a context menu.
                    return false;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than a NullPointerException.
        if(this.models == null)
            return 0;
        return this.models.size();
    }

    /**
     * Caches the three text views so each bind skips findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public int position;
        TextView descriptionView, statusView, dateView;


        public ViewHolder(View view) {
            super(view);

            descriptionView = (TextView)view.findViewById(R.id.tv_docdesc);
            statusView = (TextView)view.findViewById(R.id.tv_status);
            dateView = (TextView)view.findViewById(R.id.tv_reqdate);
        }

    }
}
