/*
 * Fills a list with vendors, showing each vendor's description, followed by its currency unless
 * the single-currency setting is "0", and a check mark on the vendor whose code equals the
 * selected code. Each row's background color comes from a per-position lookup, and a holder in the
 * row's tag lets recycled rows be refilled without searching for views. The constructor reads the
 * date format and the currency mode from preferences once.
 */
package com.dorrafen.psa.activity.general;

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
import com.seltenex.model.Vender_Model;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CookieUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VenderSearchAdapter extends BaseAdapter {
    private String logTag = "SelectProjectSearchAdapter";
    private List<Vender_Model> venders;
    private Context context;
    private String dateFormat = null;
    private String selectedCode = "";

    /** 单个币种显示状态 */
    protected String currencyMode = "";
    
    /**
     * vendor holds the selected vendor code. It must not be null once any row has a non-empty vendor
     * code.
     */
    public VenderSearchAdapter(Context context, List<Vender_Model> pl, String vendor) {
        venders = pl;
        this.context = context;
        selectedCode = vendor;
        // The field starts as null, so this always runs and stores the "dateformat" preference, or
        // an empty string.
        if (dateFormat == null) {
            SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
            dateFormat = sp.getString("dateformat", "");
        }

        // Read once here, so a change to the single-currency setting shows only in adapters built
        // afterwards.
        currencyMode = CookieUtil.getPreferenceValue(context,  CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey , Context.MODE_MULTI_PROCESS);
    }
    
    @Override
    public Vender_Model getItem(int position) {
        return venders.get(position);
    }
    
    @Override
    public int getCount() {
        // A null list gives zero rows.
        return venders == null ? 0 : venders.size();
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Vender_Model vendorItem = getItem(position);
        VenderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.select_projectsearch_item, null);
            holder =
                    new VenderViewHolder((TextView)convertView.findViewById(R.id.select_projectsearch_item_tv1),
                            (TextView)convertView.findViewById(R.id.select_projectsearch_item_tv2),
                            (TextView)convertView.findViewById(R.id.select_projectsearch_item_tv3),
                            (TextView)convertView.findViewById(R.id.select_projectsearch_item_tv4),
                            (ImageView)convertView.findViewById(R.id.iv_choose_sign));
            convertView.setTag(holder);
        } else {
            holder = (VenderViewHolder)convertView.getTag();
        }
        
        // Mode "0" shows the description alone; any other value, null included, appends the
        // currency, so "Acme" with "USD" shows "Acme USD".
        if ("0".equals(currencyMode)) {
            holder.firstText.setText(vendorItem.getVendordesc());
        } else {
            holder.firstText.setText(vendorItem.getVendordesc() + " " + vendorItem.getCurrency());
        }

        // Set in both branches so a recycled row drops the mark of its previous vendor; empty
        // vendor codes are never marked.
        if (!TextUtils.isEmpty(vendorItem.getVendor()) && selectedCode.equals(vendorItem.getVendor())) {
            holder.chooseIcon.setVisibility(View.VISIBLE);
        } else {
            holder.chooseIcon.setVisibility(View.GONE);
        }

        // The returned map holds the color for this position.
        Map<Integer, Integer> backColors = CommonUtil.getInstance().getRowColors(context, position);
        
        // Unboxing the map value requires an entry for this position. Setting the color on every
        // call keeps a recycled row from keeping a previous row's color.
        convertView.setBackgroundColor(backColors.get(position));
        return convertView;
    }
    
    class VenderViewHolder {
        private TextView firstText;
        private TextView secondText;
        private TextView thirdText;
        private TextView fourthText;
        private ImageView chooseIcon;
        
        public VenderViewHolder(TextView tv1, TextView tv2, TextView tv3, TextView tv4, ImageView iv) {
            firstText = tv1;
            secondText = tv2;
            thirdText = tv3;
            fourthText = tv4;
            chooseIcon = iv;
        }
        
    }
}
