/*
 * Shows custom-app approval items as a RecyclerView list, binding each CustomMainModel into the
 * two-line approve_main_item2line layout. The date format is read from preferences once in the
 * constructor and applied to every bound row. A row shows the description, the employee name with
 * initials, the date and a selection mark. Taps on the mark or the detail area and long presses go
 * to the IndexedStringCallback given to setItemListener, as a position plus a code.
 */
package app.approval.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltenex.R;
import com.seltenex.customapps.model.CustomMainModel;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.InitialsHelper;

import java.util.List;

public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.CustomViewHolder> {

    private Context context;
    private List<CustomMainModel> items;
    private String tag;
    private LayoutInflater inflater;
    private IndexedStringCallback listener;
    /**
     * Captured at construction; a later change to the "dateformat" preference needs a new adapter
     * to take effect.
     */
    private String dateFormat;

    public CustomAdapter(Context context, List<CustomMainModel> items, String tag) {


        this.context = context;
        this.items = items;
        this.tag = tag;
        this.inflater = LayoutInflater.from(context);

        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        // This adapter uses the two-line row layout, whereas the cash, clock and expense adapters
        // here inflate approve_main_item.
        view = inflater.inflate(R.layout.approve_main_item2line, parent, false);

        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, final int position) {
        CustomMainModel model = items.get(position);

        holder.tv_topleft.setText(model.getDocdesc());
        // Initials come from the employee name that is also shown in tv_name.
        holder.tv_defult.setText(InitialsHelper.getInstance().getInitials(model.getEmpname()));
        holder.tv_name.setText(model.getEmpname());

        // A formatting failure is swallowed. The date view is cleared and the rest of the row
        // still binds.
        try {
            String dateStr = AppUtils.formatDateByIndexOrDefault(context,model.getDate(),dateFormat);

            holder.tv_bottomleft.setText(dateStr);
        } catch (Exception e) {
            holder.tv_bottomleft.setText("");
        }


        // Outside these two version ranges a row is marked only when plussign is "0" and the item
        // is selected.
        boolean isLowerVersion = CommonUtils.isBgVersion690Range(context) || CommonUtils.isBgVersion680Range(context);
        // Example: plussign "1" and selected on another version gives false, so select01 is shown.
        boolean condition = isLowerVersion ? model.isSelected() : (TextUtils.equals("0",model.getPlussign()) && model.isSelected());

        // Setting a drawable in both branches keeps recycled holders from showing a stale mark.
        if (condition ) {
            holder.iv_select.setBackground(context.getResources().getDrawable(R.drawable.select02));
        } else {
            holder.iv_select.setBackground(context.getResources().getDrawable(R.drawable.select01));
        }

        // Handlers exist only if the listener was set before this bind; set it first or notify the
        // adapter afterwards.
        if (listener != null) {
            holder.iv_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code "0" is a tap on the selection mark; the position is the one captured at
                    // bind time.
                    listener.onValueSet(position, "0");
                }
            });

            holder.ll_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code "1" is a tap on the detail area.
                    listener.onValueSet(position, "1");

                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long press unconsumed.
                    listener.onValueRemoved(position);
                    return false;
                }
            });
        }
    }


    public void setItemListener(IndexedStringCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return items == null ? 0 : items.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_select;
        private TextView tv_topleft;
        private TextView tv_name;
        private TextView tv_bottomleft;
        private TextView tv_bottomright;
        private TextView tv_defult;
        private LinearLayout ll_detail;

        public CustomViewHolder(View itemView) {
            super(itemView);
            iv_select = itemView.findViewById(R.id.iv_select);
            tv_topleft = itemView.findViewById(R.id.tv_topleft);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_bottomleft = itemView.findViewById(R.id.tv_bottomleft);
            tv_bottomright = itemView.findViewById(R.id.tv_bottomright);
            tv_defult = itemView.findViewById(R.id.tv_defult);
            ll_detail = itemView.findViewById(R.id.ll_detail);
        }
    }

}
