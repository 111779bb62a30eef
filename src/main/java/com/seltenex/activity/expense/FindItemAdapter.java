/*
 * Provides the list rows for two finder types, cash advances and purchase-request copy sources.
 * Each row inflates one layout and fills its three text views and check mark from the model at
 * that position. The type string given at construction picks which model class each item is cast
 * to. The selected code decides which row shows the check mark. For any other type the row is
 * returned as inflated or recycled, without being filled.
 */
package com.seltenex.activity.expense;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.purchase.model.CopyFromModel;

import java.util.List;

public class FindItemAdapter<T> extends BaseAdapter {

    private List<T> items;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * type chooses the binding branch in getView; selectedcode is compared with each row's key to
     * place the check mark.
     */
    private String type, selectedcode;
    /**
     * FindListHelper passes its reimMethod value here; the balance text is shown only when this
     * equals "0".
     */
    private String currency;

    public FindItemAdapter(Activity activity, String name, String selectedcode, List<T> items,String currency) {
        this.activity = activity;
        this.type = name;
        this.selectedcode = selectedcode;
        this.items = items;
        inflater = LayoutInflater.from(activity);
        this.currency = currency;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of throwing.
        return null == items ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        View view = convertView;
        // A recycled row already carries its holder as the tag, so the findViewById lookups run
        // only once per inflated view.
        if (convertView == null) {
            holder = new ItemViewHolder();
            view = inflater.inflate(R.layout.exp_finder_item, null);
            holder.cashdoicdTextView = view.findViewById(R.id.tv_cashdoicd);
            holder.cashdescTextView = view.findViewById(R.id.tv_cashdesc);
            holder.balanceTextView = view.findViewById(R.id.tv_balance);
            holder.selectImg = view.findViewById(R.id.iv_select);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        if ("FIND_EXP_CASH".equals(type)) {
            // Items must be ExpCashModel instances for this type, otherwise the cast throws
            // ClassCastException.
            ExpCashModel cashModel = (ExpCashModel) getItem(position);
            holder.cashdoicdTextView.setText(cashModel.getCashdoicd());
            holder.cashdescTextView.setText(cashModel.getCashdesc());
            holder.balanceTextView.setText(cashModel.getBalance());
            // selectedcode must not be null; FindListHelper supplies "" when no selection was
            // passed, which matches no row.
            if (selectedcode.equals(cashModel.getCashdoicd())) {
                holder.selectImg.setVisibility(View.VISIBLE);
            } else {
                holder.selectImg.setVisibility(View.GONE);
            }
            if (TextUtils.equals("0",currency)){
                holder.balanceTextView.setVisibility(View.VISIBLE);
            }else {
                holder.balanceTextView.setVisibility(View.GONE);
            }

        } else if ("FIND_PR_COPYFROM".equals(type)) {
            CopyFromModel model = (CopyFromModel) getItem(position);
            holder.cashdoicdTextView.setText(model.getDocid());
            holder.cashdescTextView.setText(model.getVendorname());
            holder.balanceTextView.setText(model.getDesc());
            holder.balanceTextView.setVisibility(View.VISIBLE);
            // The check mark is keyed on the PR number, while the first column shows the document
            // id.
            if (selectedcode.equals(model.getPrnumber())) {
                holder.selectImg.setVisibility(View.VISIBLE);
            } else {
                holder.selectImg.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Caches the row's child views so recycled rows skip the lookups.
     */
    class ItemViewHolder {
        TextView cashdoicdTextView;
        TextView cashdescTextView;
        TextView balanceTextView;
        ImageView selectImg;
    }

}
