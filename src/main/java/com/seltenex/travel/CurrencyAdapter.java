/*
 * Adapts a list of ModelTravelCurrency to rows of the shared single-text layout, each showing the
 * unit cost followed by the currency. The list is held by reference, and a null list yields no
 * rows. Rows are recycled through a holder kept in the view tag.
 */
package com.seltenex.travel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.tool.CommonUtil;

import java.util.List;

/**
 * 功能描述：获取货币列表 适配器
 */
public class CurrencyAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Kept by reference, so changes made by the caller show after notifyDataSetChanged.
     */
    private List<ModelTravelCurrency> currencies;

    public CurrencyAdapter(Context context, List<ModelTravelCurrency> currencies) {
        super();
        this.context = context;
        this.currencies = currencies;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public ModelTravelCurrency getItem(int position) {
        return currencies.get(position);
    }

    @Override
    public int getCount() {
        if (currencies == null) {
            return 0;
        }
        return currencies.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ModelTravelCurrency model = getItem(position);
        CurrencyHolder holder;
        if (convertView == null) {
            holder = new CurrencyHolder();
            convertView = inflater.inflate(R.layout.travel_finderlocation_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_desc);
            convertView.setTag(holder);
        } else {
            holder = (CurrencyHolder) convertView.getTag();
        }
        // Unit cost and currency are joined with one space, so 1.25 and EUR give "1.25 EUR".
        holder.textView.setText(model.getUnitcost() + " " + model.getCurrency());
        // The background is chosen by indexing the list returned by CommonUtil.getRowColors with
        // the same position passed to it. It is set on every bind so a recycled row does not keep
        // its previous color.
        convertView.setBackgroundColor(CommonUtil.getInstance().getRowColors(context, position).get(position));

        return convertView;
    }

    class CurrencyHolder {
        private TextView textView;
    }
}
