/*
 * Lists offline wait-sync records as single-line rows showing each model's oaname. A tap anywhere
 * on a row is reported to the listener from setOnItemClickListener, with the row position, the
 * model and an empty action tag. The listener is read at bind time, so rows bound before it is set
 * have no click handler until they are bound again.
 */
package app.offline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.offline.model.CusOfflineWaitSnyModel;
import com.seltenex.recycleview.listener.ObjectCallback;

import java.util.List;

public class OfflineWaitSnyAdapter extends RecyclerView.Adapter<OfflineWaitSnyAdapter.DescViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private List<CusOfflineWaitSnyModel> items;

    private ObjectCallback clickListener;

    public OfflineWaitSnyAdapter(Context context, List<CusOfflineWaitSnyModel> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    @Override
    public DescViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.offline_waitsny_item, parent, false);
        DescViewHolder holder = new DescViewHolder(view);
        return holder;
    }

    public void setOnItemClickListener(ObjectCallback listener) {
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(DescViewHolder holder, int position) {
        final int i = position;
        // Throws if position is outside the list. RecyclerView only asks for positions below
        // getItemCount.
        final CusOfflineWaitSnyModel descModel = items.get(i);
        holder.descView.setText(descModel.getOaname());

        if (this.clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onObjectUpdated(i, descModel, "");
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never reached for it.
        return items == null ? 0 : items.size();
    }


    /**
     * Holds only the description text view of the shared row layout.
     */
    class DescViewHolder extends RecyclerView.ViewHolder {
        private TextView descView;

        public DescViewHolder(View itemView) {
            super(itemView);
            descView = itemView.findViewById(R.id.tv_desc);
        }
    }
}
