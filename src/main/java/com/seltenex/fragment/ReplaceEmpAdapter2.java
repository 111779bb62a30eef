/*
 * Binds a list of ReplaceEmpModel into me_replace_item rows. Each row shows "[id]name", a fixed
 * active label, from and to dates formatted with a date format taken from the "config"
 * preferences, and a checkbox drawable that follows isactive. Taps and long presses go to an
 * optional ObjectCallback. updateData swaps the whole list on the main thread and redraws every
 * row.
 */
package com.seltenex.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.lookup.ResourceCache;
import com.seltenex.R;
import com.seltenex.recycleview.listener.ObjectCallback;
import com.seltenex.tool.AppUtils;

import java.util.List;

/**
 * Caches the row's child views once, so that binding does not repeat the findViewById lookups.
 */
class ReplaceEmpViewHolder extends RecyclerView.ViewHolder{
    public TextView replaceIdText;
    public TextView isActiveText;
    public TextView fromText;
    public TextView toText;
    public ImageView checkIcon;

    public ReplaceEmpViewHolder(View view) {
        super(view);
        this.replaceIdText = view.findViewById(R.id.tv_replaceid);
        this.isActiveText = view.findViewById(R.id.tv_isactive);
        this.fromText = view.findViewById(R.id.tv_form);
        this.toText = view.findViewById(R.id.tv_to);
        this.checkIcon = view.findViewById(R.id.iv_isactive);
    }
}
public class ReplaceEmpAdapter2 extends RecyclerView.Adapter<ReplaceEmpViewHolder> {
    /**
     * May be null; getItemCount then reports 0 rows.
     */
    private List<ReplaceEmpModel> models;
    private LayoutInflater inflater;
    private Context context;
    private String TAG = "ExpenseFragmentAdapter";
    private ObjectCallback itemListener;
    /**
     * Read once in the constructor, so a later change to the preference applies only to a new
     * adapter.
     */
    private String dateFormat;
    /**
     * The same label goes on every row whatever the row's state; only the check icon shows whether
     * the row is active.
     */
    private String activeText;

    public ReplaceEmpAdapter2(Context context, List<ReplaceEmpModel> models) {
        this.context = context;
        this.models = models;
        this.inflater = LayoutInflater.from(context);
        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        this.dateFormat = preferences.getString("dateformat", "");
        this.activeText = ResourceCache.getInstance(context).getString2(R.string.ME_Active);
    }

    @Override
    public ReplaceEmpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.me_replace_item, parent, false);
        return new ReplaceEmpViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReplaceEmpViewHolder holder, final int position) {
        final ReplaceEmpModel model = models.get(position);
        // For example, replaceid 7 and name "Night cover" display as "[7]Night cover".
        holder.replaceIdText.setText("["+ model.getReplaceid() + "]" + model.getReplacename());
        holder.isActiveText.setText(this.activeText);
        // Both dates share one try block and any exception is dropped. If the from date throws,
        // the to line is not set during this bind.
        try {
            holder.fromText.setText("From " + AppUtils.formatDateByIndexOrDefault(context, model.getFdate(), dateFormat));
            holder.toText.setText("To " + AppUtils.formatDateByIndexOrDefault(context, model.getTdate(), dateFormat));
        } catch (Exception e) {
        }
        // Only the exact string "1" counts as active; null or any other value shows the unselected
        // box.
        if (TextUtils.equals("1", model.getIsactive())) {
            holder.checkIcon.setBackgroundResource(R.drawable.check_box_selected);
        } else {
            holder.checkIcon.setBackgroundResource(R.drawable.check_box_unselected);
        }
        // Listeners are attached only if a callback exists at bind time. Rows bound before
        // setItemListener get none until they are bound again.
        if (itemListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the position and model captured at bind time, with an empty string as
                    // the third argument.
                    itemListener.onObjectUpdated(position, model, "");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemListener.onObjectSet(position, model);
                    // Returning false leaves the long press unconsumed, so the view can still run
                    // its click, and with it onObjectUpdated, when the finger lifts.
                    return false;
                }
            });
        }
    }


    public void updateData(List<ReplaceEmpModel> data) {
        // The caller's list is kept by reference. The swap and the refresh are both posted to
        // the main looper, so this may be called from a background
        // thread.
        final List<ReplaceEmpModel> newData = data;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                models = newData;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Should be set before rows are bound, because onBindViewHolder reads it then.
     */
    public void setItemListener(ObjectCallback itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }
}
