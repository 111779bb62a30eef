/*
 * Turns a list of ApproveListLeaveBean entries into rows of approve_main_item. The constructor
 * caches the date format and a duration-unit suffix, taken from a LeaveCache preference or, if
 * that is null, from the days string resource. Each bind fills the leave type, name, initials, a
 * date range and the duration with its suffix. It then sets the selection icon by a rule that
 * depends on two CommonUtils checks. Clicks go by position to the IndexedStringCallback set
 * through setItemListener.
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
import com.seltenex.model.ApproveListLeaveBean;
import com.seltenex.model.LeaveCache;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import app.cache.lookup.ResourceCache;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.InitialsHelper;

import java.util.List;

/**
 * Adapter for LeaveApprove module.
 */
public class LeaveApproveAdapter extends RecyclerView.Adapter<LeaveApproveAdapter.LeaveApproveViewHolder> {

    private LayoutInflater inflater;
    private Context context;

    /**
     * Held by reference, not copied; the caller must notify the adapter after changing it.
     */
    private List<ApproveListLeaveBean> items;
    private IndexedStringCallback itemListener;
    /**
     * Kept from the constructor but never read in this class.
     */
    private String extra;
    /**
     * Empty string when no "dateformat" preference exists; used for both ends of the range.
     */
    private String dateFormat;
    /**
     * Always starts with a space, so it can be appended straight to the taken amount.
     */
    private String uomSuffix;

    public LeaveApproveAdapter(Context context, List<ApproveListLeaveBean> list, String extra) {
        this.context = context;
        this.items = list;
        this.extra = extra;
        this.inflater = LayoutInflater.from(this.context);
        SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = pref.getString("dateformat", "");
        String uomDate = CookieUtil.getPreferenceValue(context, LeaveCache.LEAVEUOM, LeaveCache.uom, Context.MODE_MULTI_PROCESS);
        // Only null falls back to the days resource; an empty stored value is kept and gives a
        // suffix of just " ".
        uomSuffix = uomDate != null ? uomDate : ResourceCache.getInstance(context).getString2(R.string.days);
        uomSuffix = " " + uomSuffix;
    }

    @Override
    public void onBindViewHolder(final LeaveApproveViewHolder holder, final int position) {
        ApproveListLeaveBean leaveBean = items.get(position);
        holder.typeText.setText(leaveBean.getTypedesc());
        holder.nameText.setText(leaveBean.getName());
        holder.defaultText.setText(InitialsHelper.getInstance().getInitials(leaveBean.getName()));
        // Both dates share one try block, so if either throws, the whole range line is cleared.
        // Two good dates show as "from~to".
        try {
            String fromDate = AppUtils.formatDateByIndexOrDefault(context, leaveBean.getFdate(), dateFormat);
            String toDate = AppUtils.formatDateByIndexOrDefault(context, leaveBean.getTdate(), dateFormat);
            holder.dateRangeText.setText(fromDate + "~" + toDate);
        } catch (Exception e) {
            holder.dateRangeText.setText("");
        }
        // Example: taken value "2" and unit text "days" give "2 days"; the value is shown
        // unformatted.
        holder.durationText.setText(leaveBean.getDtaken() + uomSuffix);

        // When either check is true, isSelected() alone decides the icon and plussign is ignored.
        boolean isBg = CommonUtils.isBgVersion680Range(context) || CommonUtils.isBgVersion690Range(context);
        if (isBg) {
            if (leaveBean.isSelected()) {
                holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select02));
            } else {
                holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select01));
            }
        } else {
            // Otherwise select02 needs plussign "0" and a selected bean; every other case shows
            // select01.
            if (TextUtils.equals("0", leaveBean.getPlussign())) {
                if (leaveBean.isSelected()) {
                    holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select02));
                } else {
                    holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select01));
                }
            } else {
                holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.select01));
            }
        }

        // Rows get handlers only if a listener existed at bind time; the handlers look up the
        // field when clicked.
        if (itemListener != null) {
            holder.selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "0" marks a tap on the selection icon, with the position from bind time.
                    itemListener.onValueSet(position, "0");
                }
            });
            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "1" marks a tap on the detail area, with the same position.
                    itemListener.onValueSet(position, "1");
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onValueRemoved(position);
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
        }
    }


    @Override
    public LeaveApproveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Shares approve_main_item with other approval lists; RecyclerView attaches the inflated
        // view.
        View view = inflater.inflate(R.layout.approve_main_item,parent, false);
        LeaveApproveViewHolder holder = new LeaveApproveViewHolder(view);
        return holder;
    }

    /**
     * Bound rows without handlers get them only after a rebind.
     */
    public void setItemListener(IndexedStringCallback itemListener) {
        this.itemListener = itemListener;
    }


    @Override
    public int getItemCount() {
        // No rows when the list is null.
        return items == null ? 0 : items.size();
    }

    class LeaveApproveViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView defaultText;
        TextView typeText;
        TextView dateRangeText;
        TextView durationText;
        ImageView selectIcon;
        LinearLayout detailLayout;

        public LeaveApproveViewHolder(View itemView) {
            super(itemView);
            // The name-like fields map onto generic positions: type to tv_topleft, range to
            // tv_bottomleft, duration to tv_bottomright.
            selectIcon = (ImageView)itemView.findViewById(R.id.iv_select);
            typeText = (TextView)itemView.findViewById(R.id.tv_topleft);
            dateRangeText = (TextView)itemView.findViewById(R.id.tv_bottomleft);
            durationText = (TextView)itemView.findViewById(R.id.tv_bottomright);
            defaultText = (TextView)itemView.findViewById(R.id.tv_defult);
            nameText = (TextView)itemView.findViewById(R.id.tv_name);
            detailLayout = (LinearLayout)itemView.findViewById(R.id.ll_detail);
        }
    }
}
