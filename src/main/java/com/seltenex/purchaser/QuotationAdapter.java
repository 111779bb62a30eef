/*
 * Adapts QuotationModel quotes to rows showing vendor description, quantity and remark, plus a
 * check icon for the preferred quote. selectItem and deselectItem only set the preferred flag to
 * "1" or "0" on the shared model objects; the caller must call notifyDataSetChanged to redraw the
 * icons.
 */
package com.seltenex.purchaser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltenex.R;

import java.util.List;

/**
 * 
 * @Description: 报价单清单适配器
 * 
 */
public class QuotationAdapter extends BaseAdapter {

	private Context context;
	private List<QuotationModel> quotations;

	private LayoutInflater inflater;

	public QuotationAdapter(Context context, List<QuotationModel> quotations) {
		this.context = context;
		this.quotations = quotations;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public QuotationModel getItem(int position) {
		return quotations.get(position);
	}

	// 绑定一行的显示数据
	public void bindRow(QuotationViewHolder holder, QuotationModel model) {
		holder.titleView.setText(model.getVendorDesc());
		holder.quantityView.setText(model.getQuantity());
		holder.descView.setText(model.getRemark());
	}

	public void selectItem(int pos) {
		getItem(pos).setPreferred("1");
	}

	public void deselectItem(int pos) {
		getItem(pos).setPreferred("0");
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return (quotations == null) ? 0 : quotations.size();
	}

	@Override
	public long getItemId(int location) {
		return location;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QuotationViewHolder holder;
		QuotationModel model = getItem(position);
		// A new row is inflated for every position; convertView is not reused.
		View view = inflater.inflate(R.layout.purchase_detailcontentquo_item, null);
		holder = new QuotationViewHolder();
		holder.titleView = (TextView) view.findViewById(R.id.tv_title);
		holder.quantityView = (TextView) view.findViewById(R.id.tv_quantity);
		holder.descView = (TextView) view.findViewById(R.id.tv_desc);
		holder.checkView = (ImageView) view.findViewById(R.id.ig_check);
		view.setTag(holder);

		// Only an exact "0" draws the unchecked icon; any other value, null included, draws
		// select02.
		if ("0".equals(model.getPreferred())) {
			holder.checkView.setBackgroundResource(R.drawable.select01);
		} else {
			holder.checkView.setBackgroundResource(R.drawable.select02);
		}

		bindRow(holder, model);
		return view;
	}

	class QuotationViewHolder {
		/** 标题 */
		private TextView titleView;
		/** 数量 */
		private TextView quantityView;
		/** 说明 */
		private TextView descView;
		/** 是否被选中 */
		private ImageView checkView;
	}

}
