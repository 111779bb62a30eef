/*
 * Turns a list of Approve_TrailBean entries into the rows of an approval trail, one row per entry
 * in list order. Each row shows the person's name, the action time and the memo, an icon chosen
 * from the entry's action code, and a connecting arrow that is hidden on the last row. Row views
 * are recycled through a ViewHolder kept in each view's tag.
 */
package com.seltenex.dialog;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltenex.R;

import java.util.List;

public class ApproveTrailAdapter extends BaseAdapter {
    /**
     * Set once from the list size in the constructor and only logged; getCount reads the live list
     * size instead.
     */
    private int count; // adapter条目数

    private List<Approve_TrailBean> trails;

    public ApproveTrailAdapter(List<Approve_TrailBean> trails) {
        super();
        this.trails = trails;
        count = trails.size();
        Log.i("GRT", "number:" + count);
    }

    @Override
    public int getCount() {
        // Reads the list on each call and reports zero rows when it is null.
        return trails != null ? trails.size() : 0;
    }

    @Override
    public Approve_TrailBean getItem(int position) {
        return trails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered; the holder caches the six child
        // views so later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.approve_dialog_item, null);
            holder.approverName = (TextView) convertView.findViewById(R.id.tv_approverName);
            holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
            holder.contentText = (TextView) convertView.findViewById(R.id.tv_content);
            holder.trailIcon = (ImageView) convertView.findViewById(R.id.ig_trail);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.linear_content);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.ig_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The arrow and memo background are reset on every bind because a recycled row may still
        // carry the state set for another entry, such as the cleared background of code 7 or the
        // hidden arrow of the last row.
        holder.arrowIcon.setBackgroundResource(R.drawable.arrow_one);
        holder.contentLayout.setBackgroundResource(R.drawable.shenpi9);
        // 设置条目
        holder.contentText.setText(getItem(position).getMemo());
        holder.dateText.setText(getItem(position).getActiontime());

        // Action codes are compared as strings and the first matching branch picks the icon; any
        // code not listed falls through to the transfer icon, the same one codes 2 and 8 use.
        if (getItem(position).getAction().equals("0")) {
            holder.trailIcon.setImageResource(R.drawable.sumitapprover);
        } else if (getItem(position).getAction().equals("1")) {
            holder.trailIcon.setImageResource(R.drawable.approve);
        } else if (getItem(position).getAction().equals("2")) {
            holder.trailIcon.setImageResource(R.drawable.transfer);
        } else if (getItem(position).getAction().equals("12")) {
            holder.trailIcon.setImageResource(R.drawable.reject2);
        } else if (getItem(position).getAction().equals("5")) {
            holder.trailIcon.setImageResource(R.drawable.cancel);
        } else if (getItem(position).getAction().equals("6")) {
            holder.trailIcon.setImageResource(R.drawable.unsubmit);
        } else if (getItem(position).getAction().equals("7")) {
            holder.trailIcon.setImageResource(R.drawable.approver);
            // Code 7 is the only one that also removes the memo bubble background.
            holder.contentLayout.setBackgroundResource(0);
        } else if (getItem(position).getAction().equals("8")) {
            holder.trailIcon.setImageResource(R.drawable.transfer);
        } else if ("3".equals(getItem(position).getAction())) {
            holder.trailIcon.setImageResource(R.drawable.transferapprover);
        } else if ("11".equals(getItem(position).getAction())) {
            holder.trailIcon.setImageResource(R.drawable.trail_11);
        } else if ("13".equals(getItem(position).getAction())) {
            holder.trailIcon.setImageResource(R.drawable.trail_13);
        } else if ("14".equals(getItem(position).getAction())) {
            holder.trailIcon.setImageResource(R.drawable.trail_14);
        } else if ("100".equals(getItem(position).getAction())) {
            holder.trailIcon.setImageResource(R.drawable.trail_100);
        } else {
            // 其他动作默认显示转交图标
            holder.trailIcon.setImageResource(R.drawable.transfer);
        }
        holder.approverName.setText(getItem(position).getEmpname());
        // Only the final row loses its arrow, since no entry follows it; with 4 entries that is
        // position 3.
        if (position == trails.size() - 1) {
            holder.arrowIcon.setBackgroundResource(0);
        }
        return convertView;
    }

    /**
     * 条目控件的缓存类
     */
    class ViewHolder {
        private TextView approverName;
        private TextView dateText;
        private TextView contentText;
        private ImageView trailIcon;
        private LinearLayout contentLayout;
        private ImageView arrowIcon;
    }
}
