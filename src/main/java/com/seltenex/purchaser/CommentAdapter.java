/*
 * Adapts a list of CommentModel entries to ListView rows, each showing a comment and its label.
 * Rows are grouped by label: a row shows its label bar only when its label differs from the row
 * above, so consecutive entries with one label appear under a single heading.
 */
package com.seltenex.purchaser;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltenex.R;

import java.util.List;

/**
 * 
 * @Description: 标签适配器。
 * 
 */
public class CommentAdapter extends BaseAdapter {

	private Context context;
	private List<CommentModel> comments;

	private LayoutInflater inflater;

	public CommentAdapter(Context context, List<CommentModel> comments) {
		this.context = context;
		this.comments = comments;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public CommentModel getItem(int position) {
		return comments.get(position);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return (comments == null) ? 0 : comments.size();
	}

	@Override
	public long getItemId(int location) {
		return location;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("tag", "getView==" + position);
		CommentViewHolder holder;
		CommentModel model = getItem(position);
		// Every call inflates a fresh row and builds a new holder; convertView is not reused.
		View view = inflater.inflate(R.layout.purchase_detailcontentother_item, null);
		holder = new CommentViewHolder();
		holder.titleView = (TextView) view.findViewById(R.id.tv_title);
		holder.labelView = (TextView) view.findViewById(R.id.tv_lab);
		holder.labelLayout = (LinearLayout) view.findViewById(R.id.ll_lab);
		view.setTag(holder);

		holder.titleView.setText(model.getComment());
		holder.labelView.setText(model.getLabel());
		String mylab = model.getLabel();
		// Row 0 compares against a single space, so it shows its bar unless its label is exactly "
		// ". Example: labels A, A, B show the bar on rows 0 and 2 only.
		String lalbname = " ";
		if (position - 1 >= 0) {
			lalbname = getItem(position - 1).getLabel();
		}
		// 标签与上一行相同时隐藏标签栏
		if (!lalbname.equals(mylab)) {
			holder.labelLayout.setVisibility(View.VISIBLE);
		} else {
			holder.labelLayout.setVisibility(View.GONE);
		}
		return view;
	}

	class CommentViewHolder {
		/** 评论内容 */
		private TextView titleView;
		/** 标签 */
		private TextView labelView;
		private LinearLayout labelLayout;
	}

}
