/*
 * Shows a list of travel attachment records as rows with name, notes and a path label, reusing
 * recycled rows through a view holder kept in each row's tag. The same holder is also tagged onto
 * the path label, so a tap there can find the row's current position and open that attachment's
 * original path in a FileViewer.
 */
package com.seltenex.rm2022101.sq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.tool.image.FileViewer;
import com.seltenex.travel.ModelTravelAttachment;

import java.util.List;

public class AttachmentAdapter extends BaseAdapter implements View.OnClickListener {
    private List<ModelTravelAttachment> attachments;
    private LayoutInflater inflater;
    private Context context;

    public AttachmentAdapter(Context context,List<ModelTravelAttachment> attachments){
        this.context=context;
        this.attachments=attachments;
        this.inflater=LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // A null list counts as empty; getItem makes no such check, so it must only be called for
        // positions below this count.
        return attachments==null?0:attachments.size();
    }
    @Override
    public ModelTravelAttachment getItem(int position) {
        return attachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ModelTravelAttachment attachment=getItem(position);
        AttachmentViewHolder holder;
        if (convertView==null){
            convertView=inflater.inflate(R.layout.sq_attaments_item,null);
            holder=new AttachmentViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder=(AttachmentViewHolder)convertView.getTag();
        }
        // Recycled rows move between positions, so the position is rewritten on every bind for the
        // click handler to read.
        holder.position=position;
        holder.nameView.setText(attachment.getAttachmentname());
        holder.notesView.setText(attachment.getNotes());
        // Tagging the path label with the holder lets the one shared onClick find this row without
        // a separate listener per row.
        holder.pathView.setTag(holder);
        holder.pathView.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.tv_path){
            AttachmentViewHolder holder=(AttachmentViewHolder)v.getTag();
            ModelTravelAttachment modelTravelAttachment=getItem(holder.position);
            new FileViewer(context,modelTravelAttachment.getAttachmentorgpath());
        }
    }
    class AttachmentViewHolder {
        private TextView nameView;
        private TextView notesView;
        private TextView pathView;
        int position;
        AttachmentViewHolder(View view){
            nameView=(TextView)view.findViewById(R.id.tv_attachmentname);
            notesView=(TextView)view.findViewById(R.id.tv_notes);
            pathView=(TextView)view.findViewById(R.id.tv_path);
        }
    }
}
