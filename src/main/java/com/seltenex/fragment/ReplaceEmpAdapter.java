/*
 * Shows ReplaceEmpModel rows in a RecyclerView, one TextView per row reading "[id] name (count)".
 * onBindViewHolder renders row 0 in bold black when its id equals the selected id given to the
 * constructor. When an ObjectCallback is set, it also routes clicks and long clicks to that
 * callback. setItems swaps the whole list on the main looper and redraws every row. setListener
 * must be called before rows are bound, or those rows get no handlers until they are bound again.
 */
package com.seltenex.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.recycleview.listener.ObjectCallback;

import java.util.List;

public class ReplaceEmpAdapter extends RecyclerView.Adapter<ReplaceEmpAdapter.ReplaceEmpViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<ReplaceEmpModel> items;
    private ObjectCallback listener;
    /**
     * Compared only against the row at position 0. A null selectedId matches a null id, because
     * TextUtils.equals treats two nulls as equal.
     */
    private String selectedId;

    public ReplaceEmpAdapter(Context context, List<ReplaceEmpModel> models, String selectedId) {
        this.context = context;
        this.items = models;
        this.selectedId = selectedId;
        inflater= LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(ReplaceEmpViewHolder holder, final int position) {
        final ReplaceEmpModel model = items.get(position);
        CharSequence seq;
        // Example: selectedId "E01" and row 0 with id "E01", name "Ann", count 3 give bold black
        // "[E01] Ann" then "  (3)" with two spaces. The same model at position 1 gets plain "[E01]
        // Ann (3)".
        if (position == 0 && TextUtils.equals(selectedId, model.getReplaceid())){
            seq = Html.fromHtml("<strong><font color=#000000>[" + model.getReplaceid() + "] " + model.getReplacename() + "</font></strong>  (" + model.getCount() + ")");
        }else {
            seq = "[" + model.getReplaceid() + "] " + model.getReplacename() + " (" + model.getCount() + ")";
        }
        holder.descView.setText(seq);
        // Handlers are set on every bind, so a recycled view captures the current position and
        // model. When listener is null nothing is set, and a recycled view keeps handlers from an
        // earlier bind.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onObjectUpdated(position, model, "");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onObjectSet(position, model);
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
        }
    }

    @Override
    public ReplaceEmpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.pr_finder_item_, parent, false);
        return new ReplaceEmpViewHolder(view);
    }

    /**
     * replace the data and refresh on the main thread
     */
    public void setItems(List<ReplaceEmpModel> items) {
        final List<ReplaceEmpModel> newItems = items;
        // Notifying is posted to the main looper so this can be called from any thread. The list
        // reference changes on the main thread together with the refresh.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ReplaceEmpAdapter.this.items = newItems;
                notifyDataSetChanged();
            }
        });
    }

    public void setListener(ObjectCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list, from the constructor or setItems, counts as zero rows.
        return items==null?0:items.size();
    }

    class ReplaceEmpViewHolder extends RecyclerView.ViewHolder {

        public TextView descView;

        public ReplaceEmpViewHolder(View itemView) {
            super(itemView);
            descView=(TextView) itemView.findViewById(R.id.tv_desc);
        }
    }
}
