/*
 * Shows offline attachment records in a RecyclerView, one row per model with its attachment name
 * and notes. The caller passes the list and whether delete icons show. setShowDelete only changes
 * the flag, so rows already on screen keep their old icon state until they are bound again. A
 * listener set through setOnItemClickListener is attached to each row's icons when the row is
 * bound. It receives the row position, the model and an action tag of "del" or "path".
 */
package app.offline.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.offline.model.OfflineAttachmentModel;
import com.seltenex.recycleview.listener.ObjectCallback;

import java.util.List;

public class OfflineAttachmentAdapter extends RecyclerView.Adapter<OfflineAttachmentAdapter.AttachmentViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Kept as the caller's list reference. getItemCount treats null as empty, so a null list shows
     * no rows.
     */
    private List<OfflineAttachmentModel> items;
    private boolean showDelete;
    private ObjectCallback clickListener;

    public OfflineAttachmentAdapter(Context context, List<OfflineAttachmentModel> items, boolean showDelete) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        this.showDelete = showDelete;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    @Override
    public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. Passing the parent keeps
        // the layout params declared on the XML root.
        View view = this.inflater.inflate(R.layout.offline_attach_item, parent, false);
        AttachmentViewHolder holder = new AttachmentViewHolder(view);
        return holder;
    }

    public void setOnItemClickListener(ObjectCallback listener) {
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(AttachmentViewHolder holder, int position) {
        // Copied into a final local so the click handlers below can report it. It is the position
        // at bind time.
        final int i = position;
        final OfflineAttachmentModel attModel = items.get(i);
        holder.nameView.setText(attModel.getAttachmentname());
        holder.notesView.setText(attModel.getNotes());
        // TextUtils.isEmpty is true for both null and "", so either one hides the path icon and
        // leaves it with nothing to click.
        if (TextUtils.isEmpty(attModel.getFileurl())) {
            holder.pathIcon.setVisibility(View.GONE);
        } else {
            holder.pathIcon.setVisibility(View.VISIBLE);
        }
        if (showDelete) {
            holder.deleteIcon.setVisibility(View.VISIBLE);
        } else {
            holder.deleteIcon.setVisibility(View.GONE);
        }
        // Handlers are only attached when a listener exists. Rows bound before
        // setOnItemClickListener is called get no icon clicks until they are rebound.
        if (this.clickListener != null) {
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onObjectUpdated(i, attModel, "del");
                }
            });
            holder.pathIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onObjectUpdated(i, attModel, "path");
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    /**
     * Looks up the four child views once per inflated row, so each bind only sets their values.
     */
    class AttachmentViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView;
        private TextView notesView;
        private ImageView deleteIcon;
        private ImageView pathIcon;

        public AttachmentViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_attachmentname);
            notesView = itemView.findViewById(R.id.tv_notes);
            deleteIcon = itemView.findViewById(R.id.iv_del);
            pathIcon = itemView.findViewById(R.id.iv_path);
        }
    }
}
