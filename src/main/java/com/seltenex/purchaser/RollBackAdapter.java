/*
 * Shows rollback list entries as rows inflated from roll_main_item, filling in the step, role,
 * action time and employee name, plus a checkbox image picked from each entry's select flag. A new
 * list can be swapped in at any time through setItems. Row views are reused through a ViewHolder
 * kept in the view's tag.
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

public class RollBackAdapter extends BaseAdapter {
	private List<RollBackListModel> items;
	private Context context;
	private LayoutInflater inflater;

	public RollBackAdapter(Context context,List<RollBackListModel> items){
		this.context=context;
		this.items=items;
		inflater = LayoutInflater.from(context);
	}


	@Override
	public RollBackListModel getItem(int position) {
		return items.get(position);
	}

	/**
	 * Replaces the backing list outright and asks the attached list view to redraw; passing null
	 * leaves the adapter showing no rows.
	 */
	public void setItems(List<RollBackListModel> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view shows nothing instead of failing.
		return items==null?0:items.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflating happens only when there is no recycled view, so the findViewById lookups run
		// once per row view and later calls read them back from the tag.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.roll_main_item, null);
			holder=new ViewHolder();
			holder.selectIcon=(ImageView) convertView.findViewById(R.id.iv_select);
			holder.stepView=(TextView) convertView.findViewById(R.id.tv_step);
			holder.roleView=(TextView) convertView.findViewById(R.id.tv_role);
			holder.empNameView = (TextView) convertView.findViewById(R.id.tv_empname);
			holder.dateView=(TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.stepView.setText(getItem(position).getStep());
		holder.roleView.setText(getItem(position).getRole());
		holder.dateView.setText(getItem(position).getActiontime());
		holder.empNameView.setText(getItem(position).getEmpname());
		// The image is set on every bind because a recycled row still carries the previous entry's
		// checkbox state.
		holder.selectIcon.setBackgroundResource(getItem(position).isSelect()?R.drawable.check_box_selected:R.drawable.check_box_unselected);
		return convertView;
	}

	class ViewHolder{
		private TextView stepView;
		private TextView roleView;
		private TextView dateView;
		private ImageView selectIcon;
		private TextView empNameView;
	}

}
