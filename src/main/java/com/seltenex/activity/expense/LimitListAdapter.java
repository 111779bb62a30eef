/*
 * A list adapter that shows one row per QuantityModel, with a collapsible detail section for each
 * row. Open or closed state lives on the model through isExpendable and setExpendable, so it
 * survives when rows are recycled. getView inflates a row once and stores a ViewHolder as its tag.
 * On every bind it refreshes the holder's position and puts the holder on the two clickable
 * layouts as well. onClick reads that holder back to find the model and toggles the section in
 * place.
 */
package com.seltenex.activity.expense;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.lookup.ResourceCache;
import com.seltenex.R;
import com.seltenex.tool.CommonUtils;

import java.util.List;

/**
 * 用于显示限额/额度列表的适配器
 * 显示费用单的限额和额度信息
 */
public class LimitListAdapter extends BaseAdapter implements View.OnClickListener{

    /**
     * This is the caller's list object itself. Changes made to it show up on the next getView.
     */
    private List<QuantityModel> items;
    private LayoutInflater inflater;
    private Context context;
    private String limitExpLabel;
    private String limitLabel;
    private String actualLabel;

    public LimitListAdapter(Context context, List<QuantityModel> items) {
        super();
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);


        // The three labels are looked up once here and reused for every row.
        this.limitExpLabel = ResourceCache.getInstance(context).getString2(R.string.limitexpon);
        this.limitLabel = ResourceCache.getInstance(context).getString2(R.string.limit);
        this.actualLabel = ResourceCache.getInstance(context).getString2(R.string.actual);

    }


    /**
     * Indexes straight into the list with no bounds check.
     */
    public QuantityModel getItem(int position) {
        return items.get(position);
    }

    public int getCount() {
        // A null list gives zero rows.
        return items == null ? 0 : items.size();
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Each quantity string is parsed with Double.parseDouble and formatted to 2 decimals. A null
     * or non-numeric quantity throws out of getView.
     */
    private void bindItem(ViewHolder holder, QuantityModel model) {
        holder.descView.setText(model.getDesc());
        double av = Double.parseDouble(model.getAvailableQty());
        String availableStr = CommonUtils.formatNumber(context, av, 2, true);
        holder.availableAmt.setText(availableStr);

        double pd = Double.parseDouble(model.getPendingQty());
        String pendingStr = CommonUtils.formatNumber(context, pd, 2, true);
        holder.pendingAmt.setText(pendingStr);

        double thisExp = Double.parseDouble(model.getThisExpQty());
        String thisExpStr = CommonUtils.formatNumber(context, thisExp, 2, true);
        holder.thisExpAmt.setText(thisExpStr);

        holder.basis.setText(model.getBasis());
        holder.period.setText(model.getPeriod());
        double limit = Double.parseDouble(model.getLimitQty());
        String limitStr = CommonUtils.formatNumber(context, limit, 2, true);
        holder.limitAmt.setText(limitStr);

        double actual = Double.parseDouble(model.getActualQty());
        String actualStr = CommonUtils.formatNumber(context, actual, 2, true);
        holder.actualAmt.setText(actualStr);
        holder.periodRes.setText(model.getPeriodTitle());
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        QuantityModel model = getItem(position);
        // Rows are inflated only when there is no recycled view. A recycled view keeps its
        // ViewHolder in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.exp_limitfragment_item, null);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.statusIcon = (ImageView)convertView.findViewById(R.id.iv_status);
            holder.availableAmt = (TextView) convertView.findViewById(R.id.tv_availableamt);
            holder.pendingAmt = (TextView) convertView.findViewById(R.id.tv_pendingamt);
            holder.thisExpAmt = (TextView) convertView.findViewById(R.id.tv_thisexpamt);
            holder.statusLayout = (LinearLayout)convertView.findViewById(R.id.ll_status);
            holder.basisRes = (TextView) convertView.findViewById(R.id.tv_basisres);
            holder.basis = (TextView) convertView.findViewById(R.id.tv_basis);
            holder.periodRes = (TextView) convertView.findViewById(R.id.tv_periodres);
            holder.period = (TextView) convertView.findViewById(R.id.tv_period);
            holder.limitAmtRes = (TextView) convertView.findViewById(R.id.tv_limitamtres);
            holder.limitAmt = (TextView) convertView.findViewById(R.id.tv_limitamt);
            holder.actualAmtRes = (TextView) convertView.findViewById(R.id.tv_actualamtres);
            holder.actualAmt = (TextView) convertView.findViewById(R.id.tv_actualamt);
            holder.descLayout = (LinearLayout)convertView.findViewById(R.id.ll_desc);
            holder.lineLayout = (LinearLayout)convertView.findViewById(R.id.ll_lineralayout);

            // The labels are set only at inflation, because they are the same for every row and
            // recycled views keep them.
            holder.basisRes.setText(limitExpLabel);
            holder.limitAmtRes.setText(limitLabel);
            holder.actualAmtRes.setText(actualLabel);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // position must be refreshed on every bind, because a recycled view may now show a
        // different item. onClick depends on it.
        holder.position = position;
        holder.descLayout.setOnClickListener(this);
        // The holder becomes the tag of the clickable layout, and onClick reads it back from
        // there.
        holder.descLayout.setTag(holder);

        holder.lineLayout.setOnClickListener(this);
        holder.lineLayout.setTag(holder);
        // Visibility and icon are reapplied from the model on every bind, so a recycled row shows
        // this item's state and not the previous item's.
        holder.statusLayout.setVisibility(model.isExpendable() ? View.VISIBLE : View.GONE);
        holder.statusIcon.setBackgroundResource(model.isExpendable() ? R.drawable.ease_back_top : R.drawable.ease_back_down);
        bindItem(holder, model);
        return convertView;
    }


    @Override
    public void onClick(View v) {
        // Both layouts share one listener, so the view id picks the branch. Any other id is
        // ignored.
        int res = v.getId();
        if(res == R.id.ll_desc || res == R.id.ll_lineralayout){
            ViewHolder holder = (ViewHolder)v.getTag();
            QuantityModel model = getItem(holder.position);
            // The model is flipped and the views are updated directly, without
            // notifyDataSetChanged. Because the flag is stored on the model, getView restores the
            // same state after scrolling.
            if(model.isExpendable()){
                model.setExpendable(false);
                holder.statusLayout.setVisibility(View.GONE);
                holder.statusIcon.setBackgroundResource(R.drawable.ease_back_down);

            }else{
                model.setExpendable(true);
                holder.statusLayout.setVisibility(View.VISIBLE);
                holder.statusIcon.setBackgroundResource(R.drawable.ease_back_top);
            }

        }
    }


    /**
     * position is the only field written outside getView's inflation branch; the views are looked
     * up once per inflated row.
     */
    class ViewHolder {
        private TextView descView;
        private ImageView statusIcon;
        private TextView availableAmt;
        private TextView pendingAmt;
        private TextView thisExpAmt;
        private LinearLayout statusLayout;
        private TextView basisRes;
        private TextView basis;
        private TextView periodRes;
        private TextView period;
        private TextView limitAmtRes;
        private TextView limitAmt;
        private TextView actualAmtRes;
        private TextView actualAmt;
        private LinearLayout descLayout;
        private LinearLayout lineLayout;
        int position;
    }



}
