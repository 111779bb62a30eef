/*
 * Lists transport estimate lines, showing each item's expense description, formatted date and
 * amount, with an optional checkbox for picking items. The date format and currency display mode
 * are read once from shared preferences in the constructor. In selection mode "1" each row shows a
 * select area. Tapping it runs onClick, which finds the item through the holder stored as that
 * area's tag and flips its select flag and icon in place. The list is held by reference, so
 * selection changes land directly in the caller's models.
 */
package com.seltenex.travel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;

import java.util.List;

/**
 * 功能描述：交通预估 适配器
 */
public class EstimateAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater inflater;
    private Context context;
    private List<ModelTravelEstimate> items;
    protected String docId;
    protected String reqId;
    protected String type;
    protected boolean editable;
    protected String selectMode;
    protected TravelDataService helper;
    protected String dateFormat = "";
    protected String currencyMode;

    public EstimateAdapter(Context context, List<ModelTravelEstimate> items, String docId, boolean editor, String reqId, String type, String selectionMode) {
        super();
        this.context = context;
        this.items = items;
        this.docId = docId;
        this.editable = editor;
        this.reqId = reqId;
        this.type = type;
        this.selectMode = selectionMode;

        inflater = LayoutInflater.from(context);

        // Read once here, so a later change to the preference shows only in a newly created
        // adapter; the default is empty when the key is not set.
        SharedPreferences shareGet = context.getSharedPreferences("config",
                Activity.MODE_MULTI_PROCESS);
        dateFormat = shareGet.getString("dateformat", "");
        helper = new TravelDataService();
        // A value of "0" hides the currency code after amounts; any other value, including null,
        // shows it.
        currencyMode = CookieUtil.getPreferenceValue(context, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, Activity.MODE_MULTI_PROCESS);
    }

    @Override
    public ModelTravelEstimate getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ModelTravelEstimate item = getItem(position);
        EstimateHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.travel_estimate_item2021, null);
            holder = new EstimateHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (EstimateHolder) convertView.getTag();
        }

        // The position is refreshed on every bind because the holder moves with recycled views;
        // onClick relies on it to find the item.
        holder.position = position;

        holder.descView.setText(item.getExpcodedesc());

        String date = item.getDate();
        try {
            // When formatting throws, the raw date string is shown unchanged.
            date = AppUtils.formatDateByIndexOrDefault(context, date, dateFormat);
        } catch (Exception e) {
        }

        holder.dateView.setText(date);

        // Amount and decimals are parsed from strings, and these parses are not caught, so a
        // non-numeric value throws out of getView. For example, amount "1234.5" with decimals "2"
        // reaches formatNumber as 1234.5 and 2.
        if ("0".equals(currencyMode)) {
            holder.amountView.setText(CommonUtils.formatNumber(context, Double.parseDouble(item.getAmount()), Integer.parseInt(item.getDecimals()), true));
        } else {
            holder.amountView.setText(CommonUtils.formatNumber(context, Double.parseDouble(item.getAmount()), Integer.parseInt(item.getDecimals()), true) + " " + item.getCurrency());
        }

        // The select area shows only when selectMode is "1", and its icon follows the item's
        // current flag so a recycled row does not show a stale check.
        if (TextUtils.equals("1", selectMode)) {
            holder.selectLayout.setVisibility(View.VISIBLE);
            holder.checkView.setBackgroundResource(item.isSelect() ? R.drawable.select02 : R.drawable.select01);
        } else {
            holder.selectLayout.setVisibility(View.GONE);
        }

        // The holder is tagged on the select area and this adapter is set as its listener on every
        // bind, even when the area is hidden.
        holder.selectLayout.setTag(holder);
        holder.selectLayout.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_select) {
            EstimateHolder holder = (EstimateHolder) v.getTag();
            int position = holder.position;
            // The flag is flipped on the model itself and the icon updated directly, without
            // notifyDataSetChanged, so only this row redraws.
            boolean selected = getItem(position).isSelect();
            ModelTravelEstimate item = getItem(position);
            if (selected) {
                item.setSelect(false);
                holder.checkView.setBackgroundResource(R.drawable.select01);
            } else {
                item.setSelect(true);
                holder.checkView.setBackgroundResource(R.drawable.select02);
            }
        }
    }

    class EstimateHolder {
        int position;
        private TextView descView;
        private TextView dateView;
        private TextView amountView;

        private LinearLayout selectLayout;
        private ImageView checkView;

        EstimateHolder(View view) {
            descView = (TextView) view.findViewById(R.id.tv_expcodedesc);
            dateView = (TextView) view.findViewById(R.id.tv_date);
            amountView = (TextView) view.findViewById(R.id.tv_amount);
            selectLayout = (LinearLayout) view.findViewById(R.id.ll_select);
            checkView = (ImageView) view.findViewById(R.id.iv_check);
        }
    }
}
