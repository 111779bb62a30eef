/*
 * Binds a list of ModelTravelAttachment records to RecyclerView rows, each inflated from
 * attachment_item2023 and showing the attachment's name, size and notes. onCreateViewHolder
 * inflates a row, and its holder looks up the four views once. onBindViewHolder then fills those
 * views for a position. When a callback has been set, it also wires taps back to that callback
 * with the row index and a string tag telling which part was tapped.
 */
package com.seltenex.version.rm71_2024.utils;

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

import java.util.List;

import app.cache.lookup.ResourceCache;

public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.AttachmentViewHolder> {
    private Context context;
    private List<ModelTravelAttachment> modelTravelAttachments;
    private LayoutInflater mInflater;
    private IndexedStringCallback clickListener;
    private String reimableamount;
    private String nonreimableamount;
    private String referencenumber;
    private String remarks;

    /**
     * The list is kept by reference, so the caller's later changes to it show up on the next bind
     * or item count. The inflater is created from the same context.
     */
    public AttachmentAdapter(Context context, List<ModelTravelAttachment> modelTravelAttachments) {
        this.context = context;
        this.modelTravelAttachments = modelTravelAttachments;
        this.referencenumber = referencenumber;
        this.remarks = remarks;
        mInflater = LayoutInflater.from(context);
        reimableamount = ResourceCache.getInstance(context).getString2(R.string.reimableamount);
        nonreimableamount = ResourceCache.getInstance(context).getString2(R.string.nonreimableamount);
    }

    @Override
    public void onBindViewHolder(AttachmentViewHolder holder, int position) {
        final ModelTravelAttachment attachment = modelTravelAttachments.get(position);
        holder.tv_attachmentname.setText(attachment.getAttachmentname());
        holder.tv_attachmentsize.setText(attachment.getAttachmentsize());
        holder.tv_notes.setText(attachment.getNotes());
        // Turns the notes into a flag string, "0" for null or empty notes and "1" otherwise. The
        // flag is handed with the notes view to CommonUtils.setVisibleIfNotZero.
        String noteStr = TextUtils.isEmpty(attachment.getNotes()) ? "0" : "1";
        CommonUtils.setVisibleIfNotZero(holder.tv_notes,noteStr);
        // Handlers are attached only if a callback exists at bind time. Rows bound before
        // setClickListener was called get no click handling until they are bound again.
        if (clickListener != null) {

            holder.iv_attachment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The icon reports "preview" and the rest of the row reports "item". Both
                    // report the position this row had when it was bound.
                    clickListener.onValueSet(position, "preview");
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    clickListener.onValueSet(position, "item");
                }
            });
        }
    }

    @Override
    public AttachmentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated against the parent for its layout params but not attached, because
        // RecyclerView attaches it itself.
        View view = mInflater.inflate(R.layout.attachment_item2023, viewGroup, false);
        AttachmentViewHolder holder = new AttachmentViewHolder(view);
        return holder;
    }

    public void setClickListener(IndexedStringCallback clickListener) {
        this.clickListener = clickListener;
    }

    class AttachmentViewHolder extends RecyclerView.ViewHolder {
        TextView tv_attachmentname;
        TextView tv_attachmentsize;

        ImageView iv_attachment;
        TextView tv_notes;


        public AttachmentViewHolder(View itemView) {
            super(itemView);
            tv_attachmentname = (TextView) itemView.findViewById(R.id.tv_attachmentname);
            tv_attachmentsize = (TextView) itemView.findViewById(R.id.tv_attachmentsize);

            iv_attachment = (ImageView) itemView.findViewById(R.id.iv_attachment);

            tv_notes = (TextView) itemView.findViewById(R.id.tv_notes);
        }

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no rows are requested and onBindViewHolder never
        // indexes into it.
        return modelTravelAttachments == null ? 0 : modelTravelAttachments.size();
    }


}
