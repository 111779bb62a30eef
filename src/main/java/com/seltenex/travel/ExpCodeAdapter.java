/*
 * Adapts a list of ModelTravelExpCode to rows of the single-text finder layout, each showing the
 * expense code's description. The list is kept by reference, and a null list yields no rows. Rows
 * are recycled through a holder stored in each view's tag.
 */
package com.seltenex.travel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltenex.R;

import java.util.List;

/**
 * 功能描述：获取费用代码列表 适配器
 */
public class ExpCodeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<ModelTravelExpCode> expCodes;

    public ExpCodeAdapter(Context context, List<ModelTravelExpCode> expCodes) {
        super();
        this.context = context;
        this.expCodes = expCodes;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public ModelTravelExpCode getItem(int position) {
        return expCodes.get(position);
    }

    @Override
    public int getCount() {
        if (expCodes == null) {
            return 0;
        }
        return expCodes.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ModelTravelExpCode model = getItem(position);
        ExpCodeHolder holder;
        // A row is inflated with a null parent and its text view looked up only when no recycled
        // view is offered; recycled rows take the holder from their tag, and only the description
        // is bound.
        if (convertView == null) {
            holder = new ExpCodeHolder();
            convertView = inflater.inflate(R.layout.travel_finderlocation_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_desc);
            convertView.setTag(holder);
        } else {
            holder = (ExpCodeHolder) convertView.getTag();
        }
        holder.textView.setText(model.getExpdesc());
        return convertView;
    }

    class ExpCodeHolder {
        private TextView textView;
    }
}
