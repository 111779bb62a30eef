/*
 * Binds a list of overtime approval records into two-column rows of a RecyclerView. Each row shows
 * the employee name and initials, the notes, the hours with a translated unit and the formatted
 * request date. The constructor reads the date format preference and the translation cache once,
 * and every bind reuses them. Each bind picks the select icon from the item's selected flag, the
 * two CommonUtils range checks and the plus sign. Taps and long presses are reported by row index
 * through the IndexedStringCallback, which must be set with setItemListener before rows bind.
 */
package app.approval.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.overtime.model.OvertimeApproveModel;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.InitialsHelper;

import java.util.List;

public class OvertimeApproveAdapter extends RecyclerView.Adapter<OvertimeApproveAdapter.OvertimeViewHolder> {
    private Context context;
    private List<OvertimeApproveModel> items;
    /**
     * Read once at construction from the "config" shared preferences under "dateformat", with an
     * empty string when unset. A later change to the preference is not seen by this adapter.
     */
    private String dateFormat;
    private LayoutInflater inflater;
    private IndexedStringCallback listener;
    private String keyword;
    private ResourceCache translator;

    /**
     * items may be null, in which case getItemCount reports zero rows. The list is held by
     * reference, so changes to it appear once the caller notifies the adapter.
     */
    public OvertimeApproveAdapter(Context context, List<OvertimeApproveModel> items, String keyword) {
        this.context = context;
        this.items = items;
        this.keyword = keyword;
        this.inflater = LayoutInflater.from(context);
        this.dateFormat = context
                .getSharedPreferences("config", Context.MODE_MULTI_PROCESS)
                .getString("dateformat", "");

        this.translator = ResourceCache.getInstance(this.context);
    }

    @Override
    public OvertimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.approve_main_item2column, parent, false);
        return new OvertimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OvertimeViewHolder holder, final int position) {
        OvertimeApproveModel item = this.items.get(position);
        holder.nameText.setText(item.getEmpname());
        holder.defaultText.setText(InitialsHelper.getInstance().getInitials(item.getEmpname()));
        holder.topLeftText.setText(item.getNotes());
        // Hours and the translated unit are joined by one space, so hours "2.5" shows as "2.5", a
        // space, then the Hours string.
        holder.bottomLeftText.setText(item.getHours() + " " + translator.getString2(R.string.Hours));
        try {
            // A failure while formatting the request date clears the date field, and the rest of
            // the row is still bound.
            String format = AppUtils.formatDateByIndexOrDefault(context, item.getReqdate(), dateFormat);
            holder.bottomRightText.setText(format);
        } catch (Exception e) {
            holder.bottomRightText.setText("");
        }

        // outside these modes an item can only be shown selected when its plus sign is "0"
        if (CommonUtils.isBgVersion680Range(context) || CommonUtils.isBgVersion690Range(context)) {
            // Inside either range the selected flag alone decides: select02 when selected,
            // select01 when not.
            if (item.isSelected()) {
                holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select02));
            } else {
                holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select01));
            }
        } else {
            // Example: plus sign "1" with the item selected still gets select01, because only "0"
            // lets the selected flag count.
            if (TextUtils.equals("0", item.getPlussign())) {
                if (item.isSelected()) {
                    holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select02));
                } else {
                    holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select01));
                }
            } else {
                holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select01));
            }
        }
        // Handlers are attached only if a callback exists at bind time. Rows bound earlier get
        // none until they are bound again, so call setItemListener before the list shows, or
        // notify the adapter afterwards.
        if (listener != null) {

            holder.selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the position this row had when it was bound, with "0" for a tap on the
                    // select icon.
                    listener.onValueSet(position, "0");
                }
            });
            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "1" lets the callback tell a detail-area tap from a select-icon tap.
                    listener.onValueSet(position, "1");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false reports the long click as not consumed.
                    listener.onValueRemoved(position);
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder, which indexes items with no null
        // check, is not reached.
        if (items == null) {
            return 0;
        }
        return this.items.size();
    }

    /**
     * Replaces any earlier callback. A null argument stops later binds from attaching handlers but
     * leaves handlers on rows that are already bound.
     */
    public void setItemListener(IndexedStringCallback mlistener) {
        listener = mlistener;
    }

    class OvertimeViewHolder extends RecyclerView.ViewHolder {
        TextView bottomLeftText;
        TextView bottomRightText;
        LinearLayout detailLayout;
        TextView defaultText;
        ImageView selectIcon;
        TextView nameText;
        TextView topLeftText;

        public OvertimeViewHolder(View itemView) {
            super(itemView);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
            topLeftText = (TextView) itemView.findViewById(R.id.tv_topleft);
            bottomRightText = (TextView) itemView.findViewById(R.id.tv_bottomright);
            bottomLeftText = (TextView) itemView.findViewById(R.id.tv_bottomleft);
            defaultText = (TextView) itemView.findViewById(R.id.tv_defult);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            detailLayout = (LinearLayout)itemView.findViewById(R.id.ll_detail);
        }
    }
}
