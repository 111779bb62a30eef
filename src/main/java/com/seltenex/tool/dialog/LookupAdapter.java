/*
 * RecyclerView adapter that shows a list of LookupModel entries as rows built from
 * custom_tip_item, each a message text with an optional icon chosen by the entry's key. It keeps
 * the list it was given and reads from it on every bind. A null list shows no rows.
 */
package com.seltenex.tool.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.tool.LookupModel;

import java.util.List;

public class LookupAdapter extends
        RecyclerView.Adapter<LookupAdapter.LookupViewHolder> {

    private LayoutInflater inflater;



    private List<LookupModel> items;

    public LookupAdapter(Context context, List<LookupModel> items) {

        this.items = items;

        inflater = LayoutInflater.from(context);
    }

    class LookupViewHolder extends RecyclerView.ViewHolder {
        TextView messageView;
        ImageView iconView;

        public LookupViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_msg);
            messageView = (TextView) itemView.findViewById(R.id.tv_msg);
        }
    }

    @Override
    public void onBindViewHolder(LookupViewHolder holder, int position) {
        // Visibility is set in every branch because a recycled holder may still show the icon
        // state of an earlier row.
        LookupModel model = items.get(position);
        // key "1" marks an error, "2" a warning; others have no icon
        if (TextUtils.equals("1", model.getKey())) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setBackgroundResource(R.drawable.custom_del);
        } else if (TextUtils.equals("2", model.getKey())) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setBackgroundResource(R.drawable.custom_warning);
        } else {
            // GONE rather than INVISIBLE, so the icon takes no space and the message sits where
            // the icon would be.
            holder.iconView.setVisibility(View.GONE);
        }
        holder.messageView.setText(model.getValue());
    }

    @Override
    public LookupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the XML layout params apply while
        // RecyclerView adds the view itself.
        View rootView = inflater.inflate(R.layout.custom_tip_item, parent, false);
        LookupViewHolder holder = new LookupViewHolder(rootView);
        return holder;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
