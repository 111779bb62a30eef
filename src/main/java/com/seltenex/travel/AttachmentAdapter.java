/*
 * Renders travel attachments in a ListView, one row per ModelTravelAttachment showing its name,
 * size and notes. The adapter holds the caller's list by reference rather than copying it.
 * AttachmentFragment refreshes the display by changing that list in place and then calling
 * notifyDataSetChanged. Rows are recycled through a holder stored in each view's tag, and only the
 * first row shows its top view.
 */
package com.seltenex.travel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltenex.R;

import java.util.List;

public class AttachmentAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Shared with the caller, not copied; a null list makes getCount return 0, so the ListView
     * asks for no rows.
     */
    private List<ModelTravelAttachment> attachments;
    private String docId;
    private String reqId;
    private boolean editable;
    private String moduleType;

    public AttachmentAdapter(Context context, List<ModelTravelAttachment> attachments, String docId, String reqId, boolean editor, String type) {
        super();
        this.context = context;
        this.attachments = attachments;
        this.docId = docId;
        this.reqId = reqId;
        this.editable = editor;
        this.moduleType = type;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public ModelTravelAttachment getItem(int position) {
        return attachments.get(position);
    }

    @Override
    public int getCount() {
        if (attachments == null) {
            return 0;
        }
        return attachments.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ModelTravelAttachment item = getItem(position);
        AttachmentViewHolder viewHolder = null;
        // A row is inflated only when the ListView offers no recycled view; recycled rows reuse
        // the holder from their tag, so every field below is set again on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.travel_attachment_item, null);
            viewHolder = new AttachmentViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AttachmentViewHolder) convertView.getTag();
        }
        // item top
        viewHolder.topView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // The holder records the position it currently shows and is overwritten on each bind,
        // since the same holder moves between rows.
        viewHolder.position = position;
        // bind
        viewHolder.nameView.setText(item.getAttachmentname());
        viewHolder.sizeView.setText(item.getAttachmentsize());
        viewHolder.notesView.setText(item.getNotes());

        return convertView;
    }

    class AttachmentViewHolder {
        int position;
        private TextView nameView;
        private TextView sizeView;
        private TextView notesView;

        private View topView;

        AttachmentViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_attachmentname);
            sizeView = (TextView) view.findViewById(R.id.tv_attachmentsize);
            notesView = (TextView) view.findViewById(R.id.tv_notes);

            topView = view.findViewById(R.id.view_top);
        }
    }
}
