/*
 * Lists timesheet or overtime categories from the server in pages, with keyword search, and
 * returns the tapped one to its caller. initViews reads the intent extras and binds
 * CategoryAdapter to categoryModelList; initData fetches the first page through findEmp. A pull-up
 * calls onLoadMore, which sets start to the current list size and raises isLoadMore so that
 * showEmp appends instead of replacing; search sets start back to 0. Picking a row puts its model
 * under "data" in a RESULT_OK intent and finishes.
 */
package com.seltenex.timesheet.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.cache.lookup.ResourceCache;
import app.timesheet.adapter2.CategoryAdapter;

import com.seltenex.R;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.timesheet.model.CategoryMainListModel;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查看并选择 category（工时 / OT）
 */
public class CategoryMainListActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, View.OnClickListener {

	private PullToRefreshLayout refreshLayout;
	private PullableRecycleView recyclerView;
	private EditText searchEdit;
	private LinearLayout clearButton;
	private TextView searchButton;

	private CategoryAdapter categoryAdapter;
	/**
	 * All three come from the intent and are empty strings when an extra is missing.
	 */
	private String contractId, projectId, categoryType;

	// 分页控制
	private boolean isLoadMore = false;
	/**
	 * Offset sent as start: the current list size for a load-more, 0 for search and the first
	 * load.
	 */
	private int start = 0;
	/**
	 * Page size sent as limit; onLoadMore sets it to 12 again.
	 */
	private int pageCount = 12;

	/**
	 * Shared with CategoryAdapter, so it is cleared and filled in place, never replaced.
	 */
	private List<CategoryMainListModel> categoryModelList = new ArrayList<CategoryMainListModel>();
	// 加载category 的接口

	private String getCategory = "/app/ts/findcategory";
	private String getOTCategory = "/app/ot/findcategory";//导入OT
	/**
	 * Set from the fromTo extra; findEmp picks the OT endpoint only when it equals "ot".
	 */
	private String from = "";


	private void findEmp() {
		EditText editText = searchEdit;
		String keyString = "";
		if (editText != null) {
			keyString = editText.getText().toString();
		}
		String url = "";
		// Both endpoints get the same values under different keys: the OT call sends contractId as
		// proj and projectId as phase.
		if ("ot".equals(from)){
			url = ServerUrlBuilder.getInstance().buildUrlForDocemp(this, getOTCategory,
					"proj", contractId,
					"phase", projectId,
					"start", start + "",
					"limit", pageCount + "",
					"filter", keyString);
		}else {
			url = ServerUrlBuilder.getInstance().buildUrlForDocemp(this, getCategory,
					"contract", contractId,
					"proj", projectId,
					"start", start + "",
					"limit", pageCount + "",
					"filter", keyString);
		}

		EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null,
				new NetCallBack() {
					@Override
					public void onNetCallBack(String stringId, String result, JSONObject jo) {
						try {
							// Only a result of "2" changes the list; a missing "total" or "datas"
							// key throws and the empty catch drops the response.
							if (TextUtils.equals("2", result)) {
								String total = jo.getString("total");
								List<CategoryMainListModel> categories = new ArrayList<CategoryMainListModel>();
								JSONArray jsonArray = jo.getJSONArray("datas");
								if (jsonArray != null && jsonArray.length() > 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObj = jsonArray.getJSONObject(i);
										// optString gives an empty string for a missing field, so
										// every element still becomes a model.
										String category = jsonObj.optString("category");
										String catedesc = jsonObj.optString("catedesc");
										CategoryMainListModel categoryMainListModel = new CategoryMainListModel();
										categoryMainListModel.setCategory(category);
										categoryMainListModel.setCatedesc(catedesc);
										categories.add(categoryMainListModel);
									}
									showEmp(categories, total); // 开始显示
								} else {
									// With no rows a fresh fetch empties the shown list, for example
									// when a search matches nothing.
									if (isLoadMore) {
										// An empty page during a load-more keeps the list and only
										// ends the pull-up animation.
										refreshLayout.finishRefresh(0);
										isLoadMore = false;
									} else {
										categoryModelList.clear();
									}
									// 此处要引用
									categoryAdapter.notifyDataSetChanged();
								}
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onNetCallBackError(String stringId, String result, Object tag) {
						// On a network error only a running load-more is ended; a search or first
						// load leaves the list unchanged.
						if (isLoadMore) {
							refreshLayout.finishRefresh(0);
							isLoadMore = false;
						}
					}
				});
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			// 传参：contract
			contractId = (intent.getStringExtra("contract") == null ? ""
					: intent.getStringExtra("contract"));
			// 传参：项目id
			projectId = (intent.getStringExtra("proj") == null ? ""
					: intent.getStringExtra("proj"));
			// 传参：category type
			categoryType = (intent.getStringExtra("categroy") == null ? ""
					: intent.getStringExtra("categroy"));
			//OT or Category
			from = (intent.getStringExtra("fromTo") == null ? ""
					: intent.getStringExtra("fromTo"));
		}
	}

	// 异步加载数据显示数据
	private void showEmp(List<CategoryMainListModel> modelList, String total) {
		int total_count = 0;
		if (!TextUtils.isEmpty(total)) {
			// A non-numeric total throws here, before anything changes, and the callback's empty
			// catch drops the page.
			total_count = Integer.parseInt(total);
		}
		// Pull-up is turned on for each page and turned off below once the list holds total rows:
		// with total 30, pages of 12 reach 12, 24, then 30 and stop; with no total, the count is 0
		// and it turns off at once.
		refreshLayout.setIscanPullUp(true);
		if (isLoadMore) { // 加载更多
			refreshLayout.finishRefresh(0);
		} else {
			categoryModelList.clear();
		}
		categoryModelList.addAll(modelList);
		categoryAdapter.notifyDataSetChanged();
		if (categoryModelList.size() >= total_count) {
			refreshLayout.setIscanPullUp(false);
		}

		// Cleared so the next search or first load replaces the list.
		isLoadMore = false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.timesheet_category_layout;
	}

	@Override
	protected boolean needsReceiver() {
		return false;
	}

	@Override
	protected void registerFilters(IntentFilter filter) {

	}

	@Override
	protected void onBroadcastReceived(String action, int resultCode, Bundle extras) {

	}

	@Override
	protected void setupNavBar(NavBarLayout navBarLayout) {
		navBarLayout.setTitle(R.string.Category);
		navBarLayout.setHomeAsUp(this);
	}

	@Override
	protected void initViews() {
		// 1、判断是从哪个流程进入
		// 2、categroy type 的详情类容
		readIntentExtras();

		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		recyclerView = (PullableRecycleView) findViewById(R.id.recyclerView);

		// Only pull-up is used; onRefresh has no body.
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);

		searchEdit = (EditText) findViewById(R.id.selectproject_edit);
		clearButton = (LinearLayout) findViewById(R.id.ll_projectimgClear);
		searchButton = (TextView) findViewById(R.id.selectproject_searchBtn);
		searchButton.setText(ResourceCache.getInstance(
				CategoryMainListActivity.this).getString2(R.string.proj_search));

		searchEdit.addTextChangedListener(searchTextWatcher);
		clearButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);

		// 数据绘制
		categoryAdapter = new CategoryAdapter(this, categoryModelList, categoryType);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(manager);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setAdapter(categoryAdapter);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		categoryAdapter.setItemListener(new IndexedStringCallback() {
			@Override
			public void onValueSet(int index, String value) {
				// The adapter reports "1" for a selection and other values are ignored; index
				// points into categoryModelList.
				if ("1".equals(value)) {
					CategoryMainListModel categoryModel = (CategoryMainListModel) categoryModelList.get(index);
					// 传递数据给上级Ui
					Intent intent = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("data", categoryModel);
					intent.putExtras(mBundle);
					setResult(RESULT_OK, intent);
					finish();
				}

			}

			@Override
			public void onValueRemoved(int index) {

			}
		});
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		findEmp();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout refreshLayout) {
		// start becomes the number of rows already shown, so the next request continues after
		// them: with 24 rows, start = 24 and limit = 12.
		int startSize = 0;
		if (this.categoryModelList == null) {
			startSize = 0;
		} else {
			startSize = this.categoryModelList.size();
		}
		this.start = startSize;
		this.pageCount = 12;
		isLoadMore = true;
		findEmp();
	}

	@Override
	public void onRefresh(PullToRefreshLayout refreshLayout) {

	}

	@Override
	protected void releaseResources() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.selectproject_searchBtn:
				// Debounced; start goes back to 0 and isLoadMore stays false, so the results
				// replace the list.
				if (CommonUtils.isDebounceElapsed()) {
					this.start = 0;
					findEmp();
				}
				break;
			case R.id.ll_projectimgClear:
				// Clearing the text runs no new search, so the list keeps the last results.
				searchEdit.getText().clear();
				clearButton.setVisibility(View.INVISIBLE);
				break;
		}
	}

	public TextWatcher searchTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear button shows only while the trimmed text is non-empty, so spaces alone
			// hide it.
			if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
				clearButton.setVisibility(View.INVISIBLE);
			} else {
				clearButton.setVisibility(View.VISIBLE);
			}
		}
	};
}
