/*
 * Feeds a RecyclerView with one travel_attachment_item row per ModelTravelAttachment, showing its
 * name, size and notes. The list given to the constructor is kept by reference and read on every
 * count and bind, so a null list gives an empty view. A caller that registers an
 * IndexedStringCallback before rows are bound receives the tapped row's position together with an
 * empty string.
 */
package com.seltenex.travel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.travel.ModelTravelAttachment;

import java.util.List;

public class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.AttachmentViewHolder> {
    private List<ModelTravelAttachment> attachments;
    private Context context;
    private LayoutInflater inflater;
    private IndexedStringCallback listener;

    public AttachmentAdapter(Context context, List<ModelTravelAttachment> attachments) {
        this.context = context;
        this.attachments = attachments;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public AttachmentAdapter.AttachmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.travel_attachment_item,parent,false);
        return new AttachmentViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so an adapter built with a null list shows nothing
        // instead of throwing.
        if (attachments == null){

            return 0;
        }
        return attachments.size();
    }

    @Override
    public void onBindViewHolder(AttachmentViewHolder holder, int position) {
        final ModelTravelAttachment atta = attachments.get(position);
        holder.name.setText(atta.getAttachmentname());
        holder.size.setText(atta.getAttachmentsize());
        holder.notes.setText(atta.getNotes());
        // The click handler is attached only if a listener is already set when the row is bound;
        // rows bound earlier keep no handler. The second argument passed to the callback is always
        // the empty string here.
        if (listener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onValueSet(position,"");
                }
            });
        }

    }

    class AttachmentViewHolder extends RecyclerView.ViewHolder {
        TextView name,size,notes;
        ImageView icon;
        public AttachmentViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_attachment);
            name = itemView.findViewById(R.id.tv_attachmentname);
            size = itemView.findViewById(R.id.tv_attachmentsize);
            notes = itemView.findViewById(R.id.tv_notes);
        }
    }

    /**
     * Stores the callback that onBindViewHolder reads each time it binds a row. Call it before the
     * list is first bound so every row reports taps.
     */
    public void setOnItemClickListener(IndexedStringCallback listener){

        this.listener = listener;
    }
}
