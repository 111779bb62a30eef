/*
 * Binds travel attachments into attachment_item2022 rows for a RecyclerView, showing each item's
 * name, size and notes. The notes view's visibility is driven by whether the notes are empty. A
 * click on a row reports its position through an IndexedStringCallback set by the owner, and rows
 * are wired only if that listener exists when they are bound.
 */
package com.seltenex.version.rm69_2022.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.CommonUtils;
import com.seltenex.travel.ModelTravelAttachment;
import app.cache.lookup.ResourceCache;

import java.util.List;

public class AttachmentListAdapter extends RecyclerView.Adapter<AttachmentListAdapter.AttachmentViewHolder> {

    /**
     * The list is kept as given rather than copied; a null list is allowed and counts as zero
     * items.
     */
    private List<ModelTravelAttachment> attachments;
    private LayoutInflater inflater;
    private Context context;
    private String titleLabel;
    private String subtitleLabel;
    private String reimbursableLabel;
    private String nonReimbursableLabel;
    private IndexedStringCallback itemClickListener;

    public AttachmentListAdapter(Context context, List<ModelTravelAttachment> attachments) {
        this.context = context;
        this.attachments = attachments;
        this.titleLabel = titleLabel;
        this.subtitleLabel = subtitleLabel;

        inflater = LayoutInflater.from(context);
        // Both amount labels are looked up once from ResourceCache when the adapter is built.
        reimbursableLabel = ResourceCache.getInstance(context).getString2(R.string.reimableamount);
        nonReimbursableLabel = ResourceCache.getInstance(context).getString2(R.string.nonreimableamount);

    }

    @Override
    public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.attachment_item2022, parent, false);
        return new AttachmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AttachmentViewHolder holder, final int position) {
        ModelTravelAttachment item = attachments.get(position);
        holder.attachmentName.setText(item.getAttachmentname());
        holder.attachmentSize.setText(item.getAttachmentsize());

        holder.notesView.setText(item.getNotes());
        // Null or empty notes map to "0" and any other notes to "1", and
        // CommonUtils.setVisibleIfNotZero sets the view's visibility from that flag.
        String notes = TextUtils.isEmpty(item.getNotes()) ? "0" : "1";
        CommonUtils.setVisibleIfNotZero(holder.notesView, notes);

        // The click handler is attached at bind time, so a listener set later reaches only rows
        // bound after that. The callback gets the bound position with an empty string as its
        // value.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onValueSet(position, "");
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Treating a null list as empty lets the adapter be attached before any data has arrived.
        if (attachments == null)
            return 0;
        return attachments.size();
    }

    public void setItemClickListener(IndexedStringCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class AttachmentViewHolder extends RecyclerView.ViewHolder {
        TextView attachmentName;
        TextView attachmentSize;
        ImageView icon;
        TextView notesView;

        public AttachmentViewHolder(View view){
            super(view);
            attachmentName = view.findViewById(R.id.tv_attachmentname);
            attachmentSize = view.findViewById(R.id.tv_attachmentsize);
            icon = view.findViewById(R.id.iv_attachment);
            notesView =  view.findViewById(R.id.tv_notes);
        }
    }
}
