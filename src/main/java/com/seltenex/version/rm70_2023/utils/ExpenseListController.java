/*
 * Drives a paged, filterable selection list for expense fields. It reads the list kind and lookup
 * ids from the launching Intent and binds an adapter over the shared items list. It then builds a
 * server URL for that kind from the search text and a start/limit window, and hands the URL to
 * DataListFetcher. handleResult takes each result and either replaces or appends items, then turns
 * pull-up paging on or off against the server's total. The host must set recyclerView,
 * pullRefreshLayout and searchEdit, then call readIntentExtras before loadData, reload or
 * handleResult.
 */
package com.seltenex.version.rm70_2023.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.seltenex.R;
import com.seltenex.recycleview.PullToRefreshLayout;
import com.seltenex.recycleview.PullableRecycleView;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.version.DataListFetcher;
import app.pr.payload.ResultPayload;
import app.pr.lookup.FindDataLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ExpenseListController<T> implements PullToRefreshLayout.OnRefreshListener {

	/**
	 * Intent extra names read by readIntentExtras; sign carries the list kind that loadData
	 * switches on, and select is handed to the adapter.
	 */
	public static String signKey = "sign";
	public static String selectKey = "select";
	public static String isApproveKey = "isapprove";
	public static String isContractKey = "iscontract";

	public String expType;
	public String selectType;
	public boolean isApprove;
	public boolean isContract;

	/**
	 * Lookup ids from the Intent, each an empty string when the extra is missing; loadData puts
	 * into the query only those the current kind needs.
	 */
	public String type;
	public String currencyId;
	public String customId;
	public String projectId;
	public String phaseId;
	public String wbsId;
	public String categoryId;
	public String expTypeId;
	public String reimbCurrency;
	public String date;
	public String resourceId;

	/**
	 * Holds the URL last built by loadData, which is the one passed to the fetcher.
	 */
	public String requestUrl;

	public PullableRecycleView recyclerView;
	public PullToRefreshLayout pullRefreshLayout;
	public LinearLayout clearLayout;
	public EditText searchEdit;

	/**
	 * Paging window sent as the start and limit parameters: start is the offset of the first row
	 * wanted, which onLoadMore sets to the number of rows already held, and limit is the page
	 * size.
	 */
	private int start = 0;
	private int limit = 12;
	/**
	 * True while a pull-up page is pending, so handleResult appends instead of replacing and
	 * closes the pull-up indicator.
	 */
	private boolean isLoadingMore = false;
	/**
	 * Shared with the adapter, so changes made here show up after notifyDataSetChanged.
	 */
	public List<T> items = new ArrayList<T>();
	public SelectListAdapter listAdapter;

	private DataListFetcher dataLoader;
	private Activity activity;
	
	public ExpenseListController(Activity context) {
		activity = context;
		dataLoader = new DataListFetcher(context);
	}

	/**
	 * Needs pullRefreshLayout and recyclerView already assigned and expType and selectType already
	 * read, because the adapter receives those values when it is built. Only pull-up is used for
	 * paging; pull-down is switched off and onRefresh does nothing.
	 */
	private void setupRecyclerView(){
		pullRefreshLayout.setIscanPullDown(false);
		pullRefreshLayout.setOnRefreshListener(this);

		listAdapter = new SelectListAdapter<>(activity, items, expType, selectType);
		LinearLayoutManager linmanager = new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(linmanager);
		linmanager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setAdapter(listAdapter);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setBackgroundResource(R.color.white);
	}
	
	/**
	 * Requests the next page, starting after the rows already shown: with 24 items held, start
	 * becomes 24 and limit 12, which asks for rows 24 to 35. The flag is raised after loadData
	 * issues the request, and handleResult reads it to decide between appending and replacing.
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		//公共刷新
		start = items == null ? 0 : items.size();
		limit = 12;
		loadData();
		isLoadingMore = true;
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

	}
	
	/**
	 * Applies a fetch result. On success the payload code is read as the total row count and the
	 * value as this page's rows. On failure the list is emptied, and any other message is ignored.
	 * Each branch that ends a pull-up closes its indicator with finishRefresh(0) and clears the
	 * load-more flag.
	 */
	public void handleResult(ResultPayload payload) {
		String action = payload.getMessage();
		if (FindDataLoader.SUCCESS_TAG.equals(action)) {
			// the code carries the total count on the server side
			int total = payload.getCode();
			List<T> datas = (List<T>) payload.getValue();
			// A total below one means there are no matches, so the list is emptied even during a
			// load-more.
			if (total < 1) {
				if(isLoadingMore) pullRefreshLayout.finishRefresh(0);
				isLoadingMore = false;
				items.clear();
				listAdapter.notifyDataSetChanged();
				return;
			}
			if(isLoadingMore) pullRefreshLayout.finishRefresh(0);
			if (datas != null) {
				// A fresh load or reload replaces the rows; a pending load-more keeps them and
				// appends the new page.
				if (!isLoadingMore) {
					items.clear();
				}
				items.addAll(datas);
			}
			listAdapter.notifyDataSetChanged();
			isLoadingMore = false;

			// Paging stays open while fewer rows are held than the total. With a total of 30,
			// holding 24 keeps pull-up on, and the next page, which brings the count to 30, turns
			// it off.
			if (items != null && items.size() >= total) {
				pullRefreshLayout.setIscanPullUp(false);
			}else{
				pullRefreshLayout.setIscanPullUp(true);
			}

		} else if (FindDataLoader.FAIL_TAG.equals(action)) {
			if(isLoadingMore) pullRefreshLayout.finishRefresh(0);
			isLoadingMore = false;
			if (items != null) {
				items.clear();
				listAdapter.notifyDataSetChanged();
			}
		}
	}



	/**
	 * 更新列表数据
	 */
	public void loadData() {
		// The search text is URL-encoded as UTF-8 before it goes into the query; every Java
		// platform must support UTF-8, so the catch is not expected to run.
		String filter = searchEdit.getText().toString();
		String encodefilter = null;
		try {
			encodefilter = URLEncoder.encode(filter, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// expType chooses the endpoint and the lookup ids sent with it; every case also adds the
		// encoded filter and the current start/limit window.
		switch (expType) {
		case "EXP_WBSDESC":
			requestUrl = ServerUrlBuilder.getInstance()
			.buildUrlForDocempFlag(isApprove, activity, "/app/exp/findwbs","proj",projectId,"phase",phaseId,"filter", encodefilter, "start", start + "", "limit", limit + "");
			break;
		case "EXP_PHASEDESC":
			requestUrl = ServerUrlBuilder.getInstance()
			.buildUrlForDocempFlag(isApprove, activity, "/app/exp/findphase","proj",projectId,"type",type,"filter",encodefilter, "start", start + "", "limit", limit + "");
			break;
		case "EXP_TASKDESC":
			requestUrl = ServerUrlBuilder.getInstance()
			.buildUrlForDocempFlag(isApprove, activity, "/app/exp/findtask","proj",projectId,"phase",phaseId,"wbs",wbsId,"filter", encodefilter, "start", start + "", "limit", limit + "");
			break;
		case "EXP_PROJDESC":
			requestUrl = ServerUrlBuilder.getInstance()
			.buildUrlForDocempFlag(isApprove, activity, "/app/exp/findproject","custom",customId,"filter", encodefilter, "start", start + "", "limit", limit + "");
			break;
		case "EXP_TYPE":
			requestUrl = ServerUrlBuilder.getInstance()
			.buildUrlForDocempFlag(isApprove, activity, "/app/exp/findtype","filter",encodefilter, "start", start + "", "limit", limit + "");
			break;
		case "EXP_TRAVEL":
			requestUrl = ServerUrlBuilder.getInstance()
			.buildUrlForDocempFlag(isApprove, activity, "/app/exp/findtravellist","exptype",type, "filter",encodefilter, "start", start + "", "limit", limit + "");
			break;
		case "EXP_VENDOR":
			requestUrl = ServerUrlBuilder.getInstance()
			.buildUrlForDocempFlag(isApprove, activity, "/app/exp/findvendor","filter",encodefilter, "start", start + "", "limit", limit + "");
			break;
		case "EXP_CUSTOM":
			requestUrl = ServerUrlBuilder.getInstance()
			.buildUrlForDocempFlag(isApprove, activity, "/app/exp/findcustom","filter", encodefilter, "start", start + "", "limit", limit + "");
			break;
		case "EXP_CASHDOCID":
			requestUrl = ServerUrlBuilder.getInstance()
			.buildUrlForDocempFlag(isApprove, activity, "/app/exp/advancebalance","currency",currencyId, "filter",encodefilter, "start", start + "", "limit", limit + "");
			break;
		case "EXP_DIVISION":
			requestUrl = ServerUrlBuilder.getInstance()
			.buildUrlForDocempFlag(isApprove, activity, "/app/exp/divisionlist","currency",currencyId, "filter",encodefilter, "start", start + "", "limit", limit + "");
			break;
		case "EXP_DEPARTMENT":
			requestUrl = ServerUrlBuilder.getInstance()
			.buildUrlForDocempFlag(isApprove, activity, "/app/exp/departmentlist","currency",currencyId, "filter",encodefilter, "start", start + "", "limit", limit + "");
			break;
		case "EXP_REGION":
			requestUrl = ServerUrlBuilder.getInstance()
			.buildUrlForDocempFlag(isApprove, activity, "/app/exp/regionlist","currency",currencyId, "filter",encodefilter, "start", start + "", "limit", limit + "");
			break;
		case "EXP_JOB":
			requestUrl = ServerUrlBuilder.getInstance()
			.buildUrlForDocempFlag(isApprove, activity, "/app/exp/joblist","currency",currencyId, "filter",encodefilter, "start", start + "", "limit", limit + "");
			break;
		case "EXP_ACCOUNT":
			requestUrl = ServerUrlBuilder.getInstance()
			.buildUrlForDocempFlag(isApprove, activity, "/app/exp/expaccountlist","filter",encodefilter, "start", start + "", "limit", limit + "");
			break;
		case "EXP_UOM":
			requestUrl = ServerUrlBuilder.getInstance()
			.buildUrlForDocempFlag(isApprove, activity, "/app/exp/uomlist","project",projectId,"resource",resourceId,"filter",encodefilter, "start", start + "", "limit", limit + "");
			break;
		case "EXP_COSTCENTER":
			requestUrl = ServerUrlBuilder.getInstance()
			.buildUrlForDocempFlag(isApprove, activity, "/app/exp/costcenterlist","currency",currencyId, "filter",encodefilter, "start", start + "", "limit", limit + "");
			break;
		case "EXP_CATEGORY":
			// For categories and for resources, the proj parameter carries phaseId and the
			// contract parameter carries projectId.
			requestUrl = ServerUrlBuilder.getInstance()
			.buildUrlForDocempFlag(isApprove, activity, "/app/exp/categorylist","proj",phaseId,"contract",projectId, "filter",encodefilter, "start", start + "", "limit", limit + "");
			break;
		case "EXP_RESOURCE":
			requestUrl = ServerUrlBuilder.getInstance()
			.buildUrlForDocempFlag(isApprove, activity, "/app/exp/resourcelist","contract",projectId,"proj",phaseId,"category",categoryId, "filter",encodefilter, "start", start + "", "limit", limit + "");
			break;
		case "EXP_CODE":
			requestUrl = ServerUrlBuilder.getInstance()
			.buildUrlForDocempFlag(isApprove, activity, "/app/exp/exptype","exptype",expTypeId,"reimcurr",reimbCurrency,"date",date,"filter", encodefilter, "start", start + "", "limit", limit + "");
			break;
		default:
			break;
		}

		dataLoader.fetchList(requestUrl, expType);
	}

	/**
	 * Reads the list kind, the two flags and the lookup ids from the launching Intent. When an
	 * Intent is present, missing strings become empty ones. It then builds the list view whether
	 * or not an Intent was found. It must run before loadData, which switches on expType and
	 * relies on listAdapter for results.
	 */
	public void readIntentExtras() {
		Intent intent = activity.getIntent();
		if(intent!=null) {
			expType = TextUtils.isEmpty(intent.getStringExtra(signKey)) ? "" : intent.getStringExtra(signKey);
			selectType = TextUtils.isEmpty(intent.getStringExtra(selectKey)) ? "" : intent.getStringExtra(selectKey);
			isApprove = intent.getBooleanExtra(isApproveKey, false);
			isContract = intent.getBooleanExtra(isContractKey, false);

			type = intent.getStringExtra("type")==null ? "" : intent.getStringExtra("type");
			currencyId = intent.getStringExtra("currency") == null ? "" : intent.getStringExtra("currency");
			customId = intent.getStringExtra("custom") == null ? "" : intent.getStringExtra("custom");
			projectId = intent.getStringExtra("proj") == null ? "" : intent.getStringExtra("proj");
			phaseId = intent.getStringExtra("phase") == null ? "" : intent.getStringExtra("phase");
			wbsId = intent.getStringExtra("wbs") == null ? "" : intent.getStringExtra("wbs");
			categoryId = intent.getStringExtra("category") == null ? "" : intent.getStringExtra("category");
			expTypeId = intent.getStringExtra("exptype") == null ? "" : intent.getStringExtra("exptype");
			reimbCurrency = intent.getStringExtra("reimbcurr") == null ? "" : intent.getStringExtra("reimbcurr");
			date = intent.getStringExtra("date") == null ? "" : intent.getStringExtra("date");
			resourceId = intent.getStringExtra("resource") == null ? "" : intent.getStringExtra("resource");
		}
		setupRecyclerView();
	}

	/**
	 * Starts over from the first page: the offset goes back to zero, the emptied list is shown at
	 * once, and the load-more flag is cleared so the incoming page replaces the rows instead of
	 * being appended.
	 */
	public void reload() {
		start = 0;
		items.clear();
		listAdapter.notifyDataSetChanged();
		isLoadingMore = false;
		loadData();
	}
	
	
}
