/*
 * Binds a list of HomeImageBean rows into home_image_item views showing icon and name, and
 * forwards a row tap to the IndexedStringCallback given through setCallback, with the row's
 * position at tap time and its name; while no callback is set, taps do nothing.
 */
package app.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.model.home.HomeImageBean;
import com.seltenex.recycleview.listener.IndexedStringCallback;

import java.util.List;

/**
 * The Home tiles that can be added back (AddHomeImageActivity): icon, name and an add button.
 * Tapping a row reports its position and name through the callback.
 */
public class HomeImageAdapter extends RecyclerView.Adapter<HomeImageAdapter.HomeImageViewHolder> {
    /**
     * Kept as the list the caller passed, so later changes to it show only after a notify call on
     * this adapter.
     */
    private List<HomeImageBean> images;
    private LayoutInflater inflater;
    /**
     * Optional, and may be set before or after rows are bound, since the click listener reads it
     * only when a tap happens.
     */
    private IndexedStringCallback callback;

    public HomeImageAdapter(Context context, List<HomeImageBean> images) {
        this.images = images;
        this.inflater = LayoutInflater.from(context);
    }

    public void setCallback(IndexedStringCallback callback) {
        this.callback = callback;
    }

    public class HomeImageViewHolder extends RecyclerView.ViewHolder {
        ImageView itemImage;
        TextView itemText;

        public HomeImageViewHolder(View itemView) {
            super(itemView);
            itemImage = (ImageView) itemView.findViewById(R.id.ItemImage);
            itemText = (TextView) itemView.findViewById(R.id.ItemText);
        }
    }

    @Override
    public HomeImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeImageViewHolder(inflater.inflate(R.layout.home_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final HomeImageViewHolder holder, int position) {
        final HomeImageBean item = images.get(position);
        // custom request types show the offline icon, as on the Home grid
        holder.itemImage.setImageResource(item.getCacheId() == 2018042007 ? R.drawable.offline_icon : item.getImgId());
        holder.itemText.setText(item.getName());
        // A new listener is set on each bind, so a recycled view always reports the bean it was
        // last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // getAdapterPosition gives the position at tap time, which can differ from the
                    // bind-time position if rows moved, and is RecyclerView.NO_POSITION (-1) while
                    // the row is being laid out again.
                    callback.onValueSet(holder.getAdapterPosition(), item.getName());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return images == null ? 0 : images.size();
    }
}
