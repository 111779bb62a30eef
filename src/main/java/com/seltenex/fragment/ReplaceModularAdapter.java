/*
 * Binds a list of ReplaceEmpModularModel into replace_modular_item rows, each with a description
 * and a checkbox drawable chosen by ischeck. Taps and long presses go to an optional
 * ObjectCallback. The list passed to the constructor is the only data source, because this adapter
 * has no method to replace it.
 */
package com.seltenex.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.recycleview.listener.ObjectCallback;

import java.util.List;

/**
 * The description uses the view with id tv_isactive; the checkbox is iv_isactive.
 */
class ReplaceModularViewHolder extends RecyclerView.ViewHolder{
    public TextView descText;
    public ImageView checkIcon;

    public ReplaceModularViewHolder(View view) {
        super(view);
        this.descText = view.findViewById(R.id.tv_isactive);
        this.checkIcon = view.findViewById(R.id.iv_isactive);
    }
}
public class ReplaceModularAdapter extends RecyclerView.Adapter<ReplaceModularViewHolder> {
    /**
     * May be null, which shows as zero rows.
     */
    private List<ReplaceEmpModularModel> models;
    private LayoutInflater inflater;
    private Context context;
    private String TAG = "ExpenseFragmentAdapter";
    private ObjectCallback itemListener;

    public ReplaceModularAdapter(Context context, List<ReplaceEmpModularModel> models) {
        this.context = context;
        this.models = models;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ReplaceModularViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.replace_modular_item, parent, false);
        return new ReplaceModularViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReplaceModularViewHolder holder, final int position) {
        final ReplaceEmpModularModel model = models.get(position);
        holder.descText.setText(model.getDesc());
        // Only the exact string "1" shows the selected box; null or any other value shows the
        // unselected one.
        if (TextUtils.equals("1", model.getIscheck())) {
            holder.checkIcon.setBackgroundResource(R.drawable.check_box_selected);
        } else {
            holder.checkIcon.setBackgroundResource(R.drawable.check_box_unselected);
        }
        // Listeners are attached only if a callback is set when the row is bound.
        if (itemListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter does not change ischeck itself; the callback gets the bind-time
                    // position and model.
                    itemListener.onObjectUpdated(position, model, "");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemListener.onObjectSet(position, model);
                    // Returning true consumes the long press, so no click follows on release,
                    // unlike ReplaceEmpAdapter2.
                    return true;
                }
            });
        }
    }



    public void setItemListener(ObjectCallback itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }
}
