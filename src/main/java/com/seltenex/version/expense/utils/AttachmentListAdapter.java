/*
 * Binds a list of ModelTravelAttachment items to rows that show name, size and notes. It reports a
 * tapped row's position to an optional IndexedStringCallback. The list is kept by reference, so
 * the caller owns it and must notify the adapter after changing it.
 */
package com.seltenex.version.expense.utils;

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

/**
 * Adapter for the attachment list
 */
public class AttachmentListAdapter extends RecyclerView.Adapter<AttachmentListAdapter.AttachmentViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<ModelTravelAttachment> attachments;

    private IndexedStringCallback itemClickListener;
    private String headerLabel;
    private String footerLabel;

    /**
     * Both labels are read from ResourceCache once, when the adapter is built.
     */
    private String reimbursableLabel;
    private String nonReimbursableLabel;

    public AttachmentListAdapter(Context context, List<ModelTravelAttachment> data) {
        this.context = context;
        this.attachments = data;
        this.headerLabel = headerLabel;
        this.footerLabel = footerLabel;

        this.inflater = LayoutInflater.from(context);
        this.reimbursableLabel = ResourceCache.getInstance(context).getString2(R.string.reimableamount);
        this.nonReimbursableLabel = ResourceCache.getInstance(context).getString2(R.string.nonreimableamount);
    }

    @Override
    public void onBindViewHolder(AttachmentViewHolder holder, final int position) {
        ModelTravelAttachment a = attachments.get(position);
        holder.nameText.setText(a.getAttachmentname());
        holder.sizeText.setText(a.getAttachmentsize());

        holder.notesText.setText(a.getNotes());
        // Null or empty notes pass "0" to the helper, and any other notes pass "1".
        CommonUtils.setVisibleIfNotZero(holder.notesText, TextUtils.isEmpty(a.getNotes()) ? "0" : "1");

        // A click listener is attached only if a callback was set before this bind, so rows bound
        // earlier keep the listener they had. The position is captured at bind time, and the
        // string argument is always empty.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onValueSet(position, "");
                }
            });
        }
    }

    @Override
    public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.attachment_item2021, parent, false);
        return new AttachmentViewHolder(view);
    }

    /**
     * RecycleView点击方法
     *
     * @param mcallBack
     */
    public void setItemClickListener(IndexedStringCallback mcallBack) {
        this.itemClickListener = mcallBack;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        if (attachments == null)
            return 0;
        return attachments.size();
    }

    class AttachmentViewHolder extends RecyclerView.ViewHolder {
      
        TextView nameText;
        TextView sizeText;
        ImageView iconView;
        /**
         * 备注
         */
        TextView notesText;

        /**
         * The views are looked up once per holder, so binding only has to set text.
         */
        public AttachmentViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tv_attachmentname);
            sizeText = (TextView) view.findViewById(R.id.tv_attachmentsize);
            iconView = (ImageView) view.findViewById(R.id.iv_attachment);
            notesText = (TextView) view.findViewById(R.id.tv_notes);

        }

    }

}
