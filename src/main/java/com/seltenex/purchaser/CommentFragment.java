/*
 * Fragment that shows comment entries in the shared label layout, hiding that layout's
 * optional-field view and binding its list to a CommentAdapter. The entries come through the
 * two-argument constructor; the no-argument one leaves them null, which the adapter shows as zero
 * rows.
 */
package com.seltenex.purchaser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.seltenex.R;

import java.util.List;

/**
 *
 * @Description: 标签的碎片布局
 * 
 */
public class CommentFragment extends Fragment {

	/** 标签的listview */
	protected ListView listView;
	/** 适配 */
	protected CommentAdapter adapter;

	protected Context context;
	/** 标签的全部数据 */
	protected List<CommentModel> comments;

	public CommentFragment() {
	}

	@SuppressLint("ValidFragment")
	public CommentFragment(Activity activity, List<CommentModel> comments) {
		this.context = activity;
		this.comments = comments;
	}

	@Override
	public void onAttach(Activity activity) {
		// A context given to the constructor wins; the attaching activity is only a fallback.
		if (context == null)
			context = activity;
		super.onAttach(activity);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.purchase_label_layout, null);
		// Any failure while binding is swallowed, so the view is still returned, possibly without
		// a list.
		try {
			setupList(view);
		} catch (Exception e) {
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/** 初始化列表 */
	public void setupList(View view) {
		listView = (ListView) view.findViewById(R.id.listView);
		listView.setVisibility(View.VISIBLE);
		view.findViewById(R.id.opf).setVisibility(View.GONE);
		adapter = new CommentAdapter(getActivity(), comments);
		listView.setAdapter(adapter);
		Log.i("tag", "adaptertotalList==" + comments);
	}

}
