/*
 * Shows year-month entries as a list of labels, painting each one green or a translucent colour
 * according to the model's own selection flag. Taps and long presses go to an optional
 * IndexedStringCallback with the row position. Which entry is selected is kept in the models, not
 * in the adapter.
 */
package app.timesheet.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.timesheet.model.YearMonthModel;

import java.util.ArrayList;

public class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.MonthViewHolder> {

    Context context;
    ArrayList<YearMonthModel> months;
    private LayoutInflater inflater;
    /**
     * Resolved once here, so binding does not read resources each time.
     */
    private int selectedColor;
    private int unselectedColor;

    private IndexedStringCallback itemListener;

    public MonthAdapter(Context context, ArrayList<YearMonthModel> months) {
        this.context = context;
        this.months = months;
        inflater = LayoutInflater.from(context);
        selectedColor = context.getResources().getColor(R.color.green);
        unselectedColor = context.getResources().getColor(R.color.transparent_30);
    }

    @Override
    public void onBindViewHolder(@NonNull MonthViewHolder holder, int position) {
        final YearMonthModel model = months.get(position);
        holder.tvMonth.setText(model.getRes());
        // The colour follows isSelect, so changing the selection means updating the models and
        // rebinding.
        holder.tvMonth.setBackgroundColor(model.isSelect() ? selectedColor : unselectedColor);
        // Only rows bound after setItemListener get listeners, so the callback must be set before
        // the list is shown.
        if (itemListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Taps report the row position with the tag "0".
                    itemListener.onValueSet(position, "0");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning false leaves the long press unconsumed.
                    itemListener.onValueRemoved(position);
                    return false;
                }
            });
        }
    }

    @NonNull
    @Override
    public MonthViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row uses the ym_item layout with a single month label.
        View itemView = inflater.inflate(R.layout.ym_item, parent, false);
        return new MonthViewHolder(itemView);
    }

    class MonthViewHolder extends RecyclerView.ViewHolder {

        TextView tvMonth;

        public MonthViewHolder(View itemView) {
            super(itemView);
            tvMonth = (TextView) itemView.findViewById(R.id.tv_month);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        if (this.months == null)
            return 0;
        return months.size();
    }

    public void setItemListener(IndexedStringCallback itemListener) {
        this.itemListener = itemListener;
    }
}
