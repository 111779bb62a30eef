/*
 * Binds a list of travel attachments to rows of an AdapterView. getView inflates a new row or
 * reuses an old one, then fills in the name, the size and the notes, which are shown only when
 * present. It also makes the adapter the click listener for the path text. A tap on the path reads
 * the row position from the tagged holder and opens the attachment's original path with
 * FileViewer, so the holder's position has to be refreshed on every bind.
 */
package app.dorsania.adapter;

import android.content.Context;
import android.text.TextUtils;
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
    private Context context;
    private List<ModelTravelAttachment> attachments;
    private LayoutInflater inflater;

    public AttachmentAdapter(Context context, List<ModelTravelAttachment> attachments) {
        this.context = context;
        this.attachments = attachments;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ModelTravelAttachment getItem(int position) {
        return attachments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested and getItem is never reached with
        // a null list.
        return attachments == null ? 0 : attachments.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttachmentViewHolder holder;
        ModelTravelAttachment attachment = getItem(position);
        if (convertView == null) {
            // The row is inflated without a parent, so layout_ attributes on the row's root
            // element are not applied.
            convertView = inflater.inflate(R.layout.sq_attaments_item, null);
            holder = new AttachmentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AttachmentViewHolder) convertView.getTag();
        }

        // A reused row still carries the position it showed before. Overwriting it here keeps
        // onClick pointed at the item now on screen.
        holder.position=position;
        holder.attachmentNameView.setText(attachment.getAttachmentname());
        holder.attachmentSizeView.setText(attachment.getAttachmentsize());
        // A null or empty note hides the view. Both states are set explicitly because a recycled
        // row may arrive in either one.
        if (TextUtils.isEmpty(attachment.getNotes())) {
            holder.notesView.setVisibility(View.GONE);
        } else {
            holder.notesView.setVisibility(View.VISIBLE);
            holder.notesView.setText(attachment.getNotes());
        }
        // The holder is tagged on the path view, not the item, so onClick resolves the item
        // through the current position.
        holder.pathView.setTag(holder);
        holder.pathView.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_path:
                AttachmentViewHolder holder = (AttachmentViewHolder) v.getTag();
                ModelTravelAttachment attachment=getItem(holder.position);
                // The viewer is created only for the work its constructor does. The instance is
                // not kept.
                new FileViewer(context,attachment.getAttachmentorgpath());
                break;
        }
    }

    class AttachmentViewHolder {
        private TextView attachmentNameView;
        private TextView attachmentSizeView;
        private TextView notesView;
        private TextView pathView;
        /**
         * Position of the item this row currently shows. getView writes it and onClick reads it.
         */
        int position;

        AttachmentViewHolder(View itemView) {
            attachmentNameView = (TextView) itemView.findViewById(R.id.tv_attachmentname);
            attachmentSizeView = (TextView) itemView.findViewById(R.id.tv_tv_attachmentsize);
            notesView = (TextView) itemView.findViewById(R.id.tv_notes);
            pathView = (TextView) itemView.findViewById(R.id.tv_path);
        }
    }
}
