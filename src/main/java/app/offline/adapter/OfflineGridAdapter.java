/*
 * Shows a list of OfflineGrideModel entries in a RecyclerView, with each cell showing the model's
 * two text values. A tap is forwarded to an ObjectCallback as onObjectUpdated tagged "item", and a
 * long press as onObjectSet, each with the adapter position and the item. The callback is read
 * during binding, so it must be set before cells are bound for their listeners to be attached.
 */
package app.offline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.offline.model.OfflineGrideModel;
import com.seltenex.recycleview.listener.ObjectCallback;

import java.util.List;

public class OfflineGridAdapter extends RecyclerView.Adapter<OfflineGridAdapter.GridViewHolder> {
    private Context context;
    private ObjectCallback itemClickListener;
    private LayoutInflater inflater;
    private List<OfflineGrideModel> items;

    // data is passed into the constructor
    public OfflineGridAdapter(Context context, List<OfflineGrideModel> items) {
        this.context = context;
        this.items=items;
        this.inflater = LayoutInflater.from(context);
    }

    // inflates the cell layout from xml when needed
    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.pr_finder_item, parent, false);
        return new GridViewHolder(view);
    }

    // binds the data to the TextViews in each cell
    @Override
    public void onBindViewHolder(GridViewHolder holder, final int position) {
        final OfflineGrideModel item=items.get(position);
        holder.descText.setText(item.getText1());
        holder.descTwoText.setText(item.getText2());
        // The cell layout includes a selection icon that this grid never uses, so it is hidden on
        // every bind.
        holder.selectIcon.setVisibility(View.GONE);

        // Cells bound while no callback is set get no click handlers; setting the callback later
        // affects only cells bound afterwards.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onObjectUpdated(position, item, "item");

                }
            });


            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemClickListener.onObjectSet(position, item);

                    return false;
                }
            });

        }


    }

    public void setItemClickListener(ObjectCallback item) {
        itemClickListener = item;
    }

    // total number of cells
    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before its data is supplied.
        return items==null?0:items.size();
    }

    // stores and recycles views as they are scrolled off screen
    class GridViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once per holder, so each bind only sets their contents.
         */
        private TextView descText,descTwoText;
        private ImageView selectIcon;
        public GridViewHolder(View itemView) {
            super(itemView);
            descText=itemView.findViewById(R.id.tv_desc);
            descTwoText=itemView.findViewById(R.id.tv_desctwo);
            selectIcon=itemView.findViewById(R.id.iv_select);
        }
    }
}
