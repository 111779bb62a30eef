/*
 * Fragment listing quotations for a single choice. Tapping a row toggles its preferred flag
 * through the adapter, posts an ApproveEvent on the default EventBus, sets every other quote's
 * flag to "0" and redraws the list. When clickMode is "0" no click listener is attached, so taps
 * change nothing.
 */
package com.seltenex.purchaser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.seltenex.R;
import app.event.ApproveEvent;
import app.config.AppConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description: 报价单的碎片布局
 * 
 */
public class QuotationFragment extends Fragment implements AdapterView.OnItemClickListener {

	/** 报价单所用到的listview */
	protected ListView listView;
	/** 报价单列表适配器 */
	protected QuotationAdapter adapter;
	/** 报价单的数据 */
	protected List<QuotationModel> quotations;
	/** 为"0"时不响应点击 */
	protected String clickMode = "";
	protected Context context;

	public QuotationFragment() {
		// Starts with an empty list rather than null, so the adapter and the loop in
		// handleSelection have a list to use.
		this.quotations = new ArrayList<QuotationModel>();
	}

	@SuppressLint("ValidFragment")
	public QuotationFragment(Activity activity, List<QuotationModel> quotations, String clickMode) {
		this.context = activity;
		this.quotations = quotations;
		this.clickMode = clickMode;
	}

	@Override
	public void onAttach(Activity activity) {
		if (context == null)
			context = activity;
		super.onAttach(activity);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.purchase_label_layout, null);
		try {
			// initViews must run before setupAdapter, which uses the list view and adapter it
			// creates; any failure here is swallowed.
			initViews(view);
			setupAdapter();
		} catch (Exception e) {
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// 初始化视图
	public void initViews(View view) {
		listView = (ListView) view.findViewById(R.id.listView);
		adapter = new QuotationAdapter(getActivity(), quotations);
	}

	// 设置适配器
	public void setupAdapter() {
		listView.setAdapter(adapter);
		if (!"0".equals(clickMode)) {
			listView.setOnItemClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		QuotationModel model = (QuotationModel) listView.getAdapter().getItem(position);
		handleSelection(model, position);
	}

	/** 选中处理结果 */
	public void handleSelection(QuotationModel model, int position) {
		ApproveEvent event;
		// Selecting posts the tapped model itself; deselecting posts a new model that keeps only
		// name and code, with vendor id, vendor type and unit cost set to empty strings.
		if ("0".equals(model.getPreferred())) {
			adapter.selectItem(position);
			event = new ApproveEvent(model, AppConfig.purchase_quotation, 0);
		} else {
			adapter.deselectItem(position);
			QuotationModel newmodel = new QuotationModel();
			newmodel.setVendorId("");
			newmodel.setVendorType("");
			newmodel.setUnitCost("");
			newmodel.setName(model.getName());
			newmodel.setCode(model.getCode());
			event = new ApproveEvent(newmodel, AppConfig.purchase_quotation, 0);
		}
		EventBus.getDefault().post(event);
		// 单选：取消其他项的选中
		for (int i = 0; i < quotations.size(); i++) {
			QuotationModel quamodel = quotations.get(i);
			if (i != position) {
				quamodel.setPreferred("0");
			}
		}
		adapter.notifyDataSetChanged();
	}

}
