/*
 * Binds a list of HomeImageBean entries to rows that show each entry's name and use its image id
 * as the icon's background. A tap on a row hands the entry's cache id, not its row position, to
 * the OnImageSelectListener registered through the setter.
 */
package app.leave.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.model.home.HomeImageBean;

import java.util.List;

public class ImagePopAdapter extends RecyclerView.Adapter<ImagePopAdapter.ImageViewHolder> {
    /**
     * Holds the list reference the caller passed in; a null list yields zero rows.
     */
    private List<HomeImageBean> images;
    private int selectedPosition;
    private LayoutInflater inflater;
    private Activity activity;
    private OnImageSelectListener listener;

    public ImagePopAdapter(Activity activity, List<HomeImageBean> images) {
        this.images = images;
        this.activity=activity;
        this.selectedPosition = selectedPosition;
        this.inflater= LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.lv_pop_item2,parent,false);
        ImageViewHolder h=new ImageViewHolder(view);
        return h;
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder h, @SuppressLint("RecyclerView") int position) {
        HomeImageBean image=images.get(position);
        h.nameText.setText(image.getName());
        // The id is applied as a background resource, so it must name a drawable resource.
        h.iconView.setBackgroundResource(image.getImgId());
        // The listener is read at bind time, so it must be set before rows are bound; rows bound
        // earlier get no click handler until they are bound again.
        if(listener!=null){
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the cache id of the entry captured during this bind.
                    listener.onImageSelected(image.getCacheId());
                }
            });
        }
    }

    public void setOnImageSelectListener(OnImageSelectListener l){
        this.listener=l;
    }

    @Override
    public int getItemCount() {
        return this.images==null?0:this.images.size();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder{
        TextView nameText;
        ImageView iconView;
        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            this.nameText=itemView.findViewById(R.id.ca_pop_t1);
            this.iconView=itemView.findViewById(R.id.iv_pop1);
        }
    }

    /**
     * Receives the cacheId of the tapped HomeImageBean.
     */
    public interface OnImageSelectListener{
        public void onImageSelected(int cacheId);
    }

}
