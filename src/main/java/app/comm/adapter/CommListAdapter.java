/*
 * RecyclerView adapter over grouped communication entries. Each row shows an employee name plus
 * either a photo or, when there is no photo path, initials over a solid color. The constructor
 * builds the ImageLoader from the memory and placard disk caches and reads the server base URL
 * once, so a photo URL is base + "/" + photopath. Grouping and key lookups come from
 * GroupedListAdapter, and a TimesheetCallback set through setOnItemClickListener receives the
 * model when a name is tapped.
 */
package app.comm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.HttpUtil.PSAApplication;
import com.seltenex.R;
import com.seltenex.comm.model.CommListItem;
import com.seltenex.comm.model.CommunicationModel;
import com.seltenex.tool.InitialsHelper;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.image.BitmapCache;
import com.seltenex.tool.image.DiskCache;
import com.seltenex.tool.image.ImageCacheManager;
import com.seltenex.tool.image.ImageLoader;
import app.timesheet.listener.TimesheetCallback;

import java.util.List;

public class CommListAdapter extends GroupedListAdapter<CommunicationModel, CommListAdapter.ContentViewHolder> {

    private TimesheetCallback clickListener;
    private final ImageLoader imageLoader;
    private final String photoBaseUrl;

    public CommListAdapter(Context context, List<CommListItem<CommunicationModel>> items) {
        super(items);

        ImageCacheManager cacheManager = new ImageCacheManager(PSAApplication.getInstance());
        BitmapCache memCache = cacheManager.getMemoryCache();
        DiskCache diskCache = cacheManager.getPlacardCache();
        imageLoader = new ImageLoader(PSAApplication.getInstance(), memCache, diskCache);

        photoBaseUrl = ServerUrlBuilder.getBaseUrl(context);
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        final CommListItem<CommunicationModel> item = items.get(position);
        final CommunicationModel model = item.getData();

        holder.nameView.setText(model.getEmpname());

        // Both branches set employeeView visibility because holders are recycled; a holder last
        // used for initials would otherwise keep showing them over a photo.
        if (TextUtils.isEmpty(model.getPhotopath())) {

            holder.avatarView.setImageResource(R.color.btn_blue_hover);
            holder.employeeView.setText(InitialsHelper.getInstance().getInitials(model.getEmpname()));
            holder.employeeView.setVisibility(View.VISIBLE);
        } else {

            holder.employeeView.setVisibility(View.GONE);
            imageLoader.displayImage(holder.avatarView,
                    photoBaseUrl + "/" + model.getPhotopath(),
                    R.drawable.icon_contact1);
        }

        // The click listener is only attached at bind time, so setting it later affects only rows
        // bound afterwards, and a recycled holder keeps any listener from an earlier bind.
        if (clickListener != null) {
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onResult(item.getData());
                }
            });
        }
    }


    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.comm_content_item, parent, false);
        return new ContentViewHolder(v);
    }

    public void setOnItemClickListener(TimesheetCallback clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Delegates to setItems, which swaps in the new list reference and triggers a full
     * notifyDataSetChanged.
     */
    public void updateItems(List<CommListItem<CommunicationModel>> allItems) {
        setItems(allItems);
    }

    static class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, employeeView;
        ImageView avatarView;

        ContentViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.text);
            employeeView = (TextView) itemView.findViewById(R.id.tv_employee);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_employee);
        }
    }
}
