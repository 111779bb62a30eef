/*
 * Adapts EmployeeItem entries to rows that show "[id] name" and a check icon for selected people,
 * with background colors from CommonUtil. selectItem only sets the flag on the shared item; the
 * list must be refreshed for the icon to appear.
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
import com.seltenex.tool.CommonUtil;

import java.util.List;

/**
 * 
 * @Description: 人员列表适配器
 * 
 */
public class TransferAdapter extends BaseAdapter {

	private Context context;
	private List<EmployeeItem> items;

	private LayoutInflater inflater;

	public TransferAdapter(Context context, List<EmployeeItem> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public EmployeeItem getItem(int position) {
		return items.get(position);
	}

	public void selectItem(int pos) {
		getItem(pos).setSelected(true);
	}

	@Override
	public int getCount() {
		return (items == null) ? 0 : items.size();
	}

	@Override
	public long getItemId(int location) {
		return location;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TransferViewHolder holder;
		EmployeeItem model = getItem(position);
		View view = inflater.inflate(R.layout.purchase_transfer_item, null);
		holder = new TransferViewHolder();
		holder.nameView = (TextView) view.findViewById(R.id.tv_directorname);
		holder.statusView = (ImageView) view.findViewById(R.id.iv_status);
		view.setTag(holder);
		// Example: an item with id 42 shows as "[42] " followed by its name.
		holder.nameView.setText("[" + model.getEmpId() + "] " + model.getEmpName());

		if (model.isSelected()) {
			holder.statusView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space in the row.
			holder.statusView.setVisibility(View.INVISIBLE);
		}
		// The list from getRowColors is indexed by position, and the entry is cast to Integer to
		// use as the color.
		view.setBackgroundColor((Integer) CommonUtil.getInstance().getRowColors(context, position).get(position));
		return view;
	}

	class TransferViewHolder {
		/** 审批员名字 */
		TextView nameView;
		/** 选中状态图标 */
		ImageView statusView;
	}

}
