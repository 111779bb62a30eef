/*
 * Shows one ListView row for each amount-limit model. Each row has a description, the available,
 * pending and this-expense amounts, and a collapsible detail section with basis, period, limit and
 * actual. Recycled row views keep a ViewHolder in their tag. The holder records the row's current
 * position, so a click on either header layout can find its model, flip the model's expendable
 * flag and show or hide the detail section in place. The open or closed state lives in the model,
 * so bindItem restores it whenever a view is reused for another row.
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

import com.seltenex.R;
import com.seltenex.tool.CommonUtils;
import app.cache.lookup.ResourceCache;

import java.util.List;

public class AmountLimitAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<AmountModel> amounts;
    private LayoutInflater inflater;
    /**
     * These three labels do not change from row to row. They are looked up once here and written
     * only when a new row view is inflated.
     */
    private String limitExpLabel;
    private String limitLabel;
    private String actualLabel;

    public AmountLimitAdapter(Context c, List<AmountModel> list) {
        this.context = c;
        this.amounts = list;
        inflater = LayoutInflater.from(c);
        this.limitExpLabel = ResourceCache.getInstance(c).getString(R.string.limitexpon);
        this.limitLabel = ResourceCache.getInstance(c).getString(R.string.limit);
        this.actualLabel = ResourceCache.getInstance(c).getString(R.string.actual);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows and never calls getItem.
        return amounts == null ? 0 : amounts.size();
    }

    @Override
    public AmountModel getItem(int position) {
        // Returns AmountModel rather than Object, so getView and onClick need no cast.
        return amounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order rather than item identity.
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {

        AmountModel amountmodel = getItem(position);

        ViewHolder holder = null;

        // Views are looked up only for a freshly inflated row. A reused view already carries its
        // ViewHolder in its tag, so findViewById runs once per view, not once per bind.
        if (contentView == null) {
            holder = new ViewHolder();
            contentView = inflater.inflate(R.layout.exp_limitfragment_item, null);
            holder.descText = (TextView) contentView.findViewById(R.id.tv_desc);
            holder.statusIcon = (ImageView) contentView.findViewById(R.id.iv_status);

            holder.availableAmtText = (TextView) contentView.findViewById(R.id.tv_availableamt);
            holder.pendingAmtText = (TextView) contentView.findViewById(R.id.tv_pendingamt);
            holder.thisExpAmtText = (TextView) contentView.findViewById(R.id.tv_thisexpamt);

            holder.statusLayout = (LinearLayout) contentView.findViewById(R.id.ll_status);

            holder.basisResLabel = (TextView) contentView.findViewById(R.id.tv_basisres);
            holder.basisText = (TextView) contentView.findViewById(R.id.tv_basis);
            holder.periodResLabel = (TextView) contentView.findViewById(R.id.tv_periodres);
            holder.periodText = (TextView) contentView.findViewById(R.id.tv_period);
            holder.limitAmtResLabel = (TextView) contentView.findViewById(R.id.tv_limitamtres);
            holder.limitAmtText = (TextView) contentView.findViewById(R.id.tv_limitamt);
            holder.actualAmtResLabel = (TextView) contentView.findViewById(R.id.tv_actualamtres);
            holder.actualAmtText = (TextView) contentView.findViewById(R.id.tv_actualamt);

            holder.descLayout = (LinearLayout) contentView.findViewById(R.id.ll_desc);
            holder.lineLayout = (LinearLayout) contentView.findViewById(R.id.ll_lineralayout);
            // The fixed labels are set only at inflation because a recycled view still shows them
            // from its first use.
            holder.basisResLabel.setText(limitExpLabel);
            holder.limitAmtResLabel.setText(limitLabel);
            holder.actualAmtResLabel.setText(actualLabel);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        // The position must be refreshed on every bind. A recycled holder may have served another
        // row, and onClick reads this field to pick the model.
        holder.position = position;

        // The listener and the holder tag are set again on each bind, so the click handler always
        // gets the holder that is currently showing this row.
        holder.descLayout.setOnClickListener(this);
        holder.descLayout.setTag(holder);

        holder.lineLayout.setOnClickListener(this);
        holder.lineLayout.setTag(holder);

        bindItem(holder, amountmodel);

        return contentView;
    }

    /**
     * Each amount string is parsed as a double and formatted with CommonUtils.formatNumber. Any
     * exception, whether from a null value, text such as "N/A" or the formatter itself, falls back
     * to showing the raw string unchanged. For example, "N/A" throws NumberFormatException and the
     * row shows "N/A".
     */
    private void bindItem(ViewHolder holder, AmountModel amountmodel) {
        holder.descText.setText(amountmodel.getDesc());
        try {
            holder.availableAmtText.setText(CommonUtils.formatNumber(context, Double.parseDouble(amountmodel.getAvailableamt()), -1, true));
        } catch (Exception e) {
            holder.availableAmtText.setText(amountmodel.getAvailableamt());
        }
        try {
            holder.pendingAmtText.setText(CommonUtils.formatNumber(context, Double.parseDouble(amountmodel.getPendingamt()), -1, true));
        } catch (Exception e) {
            holder.pendingAmtText.setText(amountmodel.getPendingamt());
        }

        try {
            holder.thisExpAmtText.setText(CommonUtils.formatNumber(context, Double.parseDouble(amountmodel.getThisexpamt()), -1, true));
        } catch (Exception e) {
            holder.thisExpAmtText.setText(amountmodel.getThisexpamt());
        }


        holder.basisText.setText(amountmodel.getBasis());
        holder.periodText.setText(amountmodel.getPeriod());

        try {
            holder.limitAmtText.setText(CommonUtils.formatNumber(context, Double.parseDouble(amountmodel.getLimitamt()), -1, true));
        } catch (Exception e) {
            holder.limitAmtText.setText(amountmodel.getLimitamt());
        }

        try {
            holder.actualAmtText.setText(CommonUtils.formatNumber(context, Double.parseDouble(amountmodel.getActualamt()), -1, true));
        } catch (Exception e) {
            holder.actualAmtText.setText(amountmodel.getActualamt());
        }

        // Unlike the fixed labels, the period label comes from each model, so it is written on
        // every bind.
        holder.periodResLabel.setText(amountmodel.getPeriodtitle());

        // The state is taken from the model so that a recycled view never keeps the expanded look
        // of the row it showed before. The ease_back_top icon marks an open section and
        // ease_back_down a closed one.
        if (amountmodel.isExpendable()) {
            holder.statusLayout.setVisibility(View.VISIBLE);
            holder.statusIcon.setBackgroundResource(R.drawable.ease_back_top);
        } else {
            holder.statusLayout.setVisibility(View.GONE);
            holder.statusIcon.setBackgroundResource(R.drawable.ease_back_down);
        }
    }

    /**
     * Caches one row's child views. position is the index of the row last bound into it.
     */
    class ViewHolder {
        private TextView descText;
        private ImageView statusIcon;
        private TextView availableAmtText;
        private TextView pendingAmtText;
        private TextView thisExpAmtText;
        private LinearLayout statusLayout;
        private TextView basisResLabel;
        private TextView basisText;
        private TextView periodResLabel;
        private TextView periodText;
        private TextView limitAmtResLabel;
        private TextView limitAmtText;
        private TextView actualAmtResLabel;
        private TextView actualAmtText;

        private LinearLayout descLayout;
        private LinearLayout lineLayout;

        int position;
    }


    /**
     * A click on either header layout flips the model's flag and updates the visible views
     * directly, to match what bindItem would draw. No notifyDataSetChanged is needed, and the new
     * state survives scrolling because it is stored in the model.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_desc:
            case R.id.ll_lineralayout:
                ViewHolder holder = (ViewHolder) v.getTag();
                final AmountModel amountModel = getItem(holder.position);
                if (amountModel.isExpendable()) {
                    amountModel.setExpendable(false);

                    holder.statusLayout.setVisibility(View.GONE);
                    holder.statusIcon.setBackgroundResource(R.drawable.ease_back_down);
                } else {
                    amountModel.setExpendable(true);
                    holder.statusLayout.setVisibility(View.VISIBLE);
                    holder.statusIcon.setBackgroundResource(R.drawable.ease_back_top);
                }


                break;
        }
    }


}
