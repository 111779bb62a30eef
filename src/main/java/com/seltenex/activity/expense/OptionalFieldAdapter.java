/*
 * Lists the values of an optional field for selection, formatting each row by the field's
 * valueType code and showing a sign icon on the row whose value equals selectedValue. The date
 * format is read from the "config" preferences in the constructor, and precision gives the decimal
 * places for numeric types. getView reuses rows through a ViewHolder kept as the view tag, and it
 * formats the value and the description separately for each type.
 */
package com.seltenex.activity.expense;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;

import java.util.List;

public class OptionalFieldAdapter extends BaseAdapter {
    private String logTag = "SelectProjectSearchAdapter";
    private Context context;
    private List<OptionalfieldsModel> items;
    private String valueType = "";//数据类型
    private String dateFormat = "";//日期格式
    private String selectedValue = "";//被选中的值
    private String precision = "";//精度

    class ViewHolder {
        private TextView contentText;
        private ImageView signIcon;

        public ViewHolder(TextView name, ImageView sign) {
            this.contentText = name;
            this.signIcon = sign;
        }
    }

    public OptionalFieldAdapter(Context context, List<OptionalfieldsModel> items, String valueType, String selectedValue, String precision) {
        this.items = items;
        this.context = context;
        this.valueType = valueType;
        this.selectedValue = selectedValue;
        this.precision = precision;
        // dateFormat starts as "", so this check always passes and the "dateformat" preference is
        // read on each construction; a missing key leaves it empty.
        if (TextUtils.isEmpty(dateFormat)) {
            SharedPreferences loginPrefs = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
            dateFormat = loginPrefs.getString("dateformat", "");
        }
    }

    @Override
    public OptionalfieldsModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn.
        return items == null ? 0 : items.size();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        // The record is fetched before the holder because both the text and the sign icon depend
        // on it.
        OptionalfieldsModel data = getItem(position);
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.optioalfieldsearchadapter_item, null);
            holder = new ViewHolder((TextView) convertView.findViewById(R.id.tv_content),
                    (ImageView) convertView.findViewById(R.id.iv_sign));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With an empty valueType, or a code that no branch handles, the text is not set and a
        // recycled row keeps its old text.
        if (!TextUtils.isEmpty(valueType)) {
            String valueStr = "";
            String descStr = "";
            if ("3".equals(valueType)) {//日期
                if (!TextUtils.isEmpty(data.getValue())) {
                    valueStr = AppUtils.formatDateByIndexOrDefault(context, data.getValue(), dateFormat);
                }
                // An empty value gives "[] " followed by the raw description.
                holder.contentText.setText("[" + valueStr + "] " + data.getValuedesc());
            } else if ("4".equals(valueType)) {//时间
                if (!TextUtils.isEmpty(data.getValue())) {
                    // Value and description are both read as four-digit times, for example "0930"
                    // becomes "09:30"; a non-empty string shorter than four characters throws
                    // StringIndexOutOfBoundsException.
                    valueStr = data.getValue().substring(0, 2) + ":" + data.getValue().substring(2, 4);
                }
                if (!TextUtils.isEmpty(data.getValuedesc())) {
                    descStr = data.getValuedesc().substring(0, 2) + ":" + data.getValuedesc().substring(2, 4);
                }
                holder.contentText.setText("[" + valueStr + "] " + descStr);
            } else if ("6".equals(valueType) || "8".equals(valueType) || "100".equals(valueType)) {//数字
                // Parse failures, such as a non-numeric value or a precision that is not an
                // integer, are caught and leave an empty string. For example, value "12.5" with
                // precision "2" passes 12.5 and 2 to formatNumber.
                try {
                    if (!TextUtils.isEmpty(data.getValue())) {
                        valueStr = CommonUtils.formatNumber(context, Double.parseDouble(data.getValue()), Integer.parseInt(precision), false);
                    }
                } catch (Exception e) {
                    valueStr = "";
                }
                try {
                    if (!TextUtils.isEmpty(data.getValuedesc())) {
                        descStr = CommonUtils.formatNumber(context, Double.parseDouble(data.getValuedesc()), Integer.parseInt(precision), false);
                    }
                } catch (Exception e) {
                    descStr = "";
                }
                // Numeric rows are set through a CommonUtils helper that takes the two strings
                // separately, instead of the bracketed text the other types build.
                CommonUtils.setTextViewWithTag(holder.contentText, valueStr, descStr, "3");
            } else if ("1".equals(valueType)) {//字符
                // Text values are shown raw; a null value or description is concatenated as the
                // word "null".
                valueStr = data.getValue();
                descStr = data.getValuedesc();
                holder.contentText.setText("[" + valueStr + "] " + descStr);
            }
        }
        // The icon shows only when both value and selection are non-empty and equal. Otherwise it
        // stays hidden, also on a recycled row.
        holder.signIcon.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(data.getValue()) && !TextUtils.isEmpty(selectedValue)) {
            if (selectedValue.equals(data.getValue())) {
                holder.signIcon.setVisibility(View.VISIBLE);
            } else {
                holder.signIcon.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
