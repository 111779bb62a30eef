/*
 * Lets the user pick a project from a paged, optionally filtered list fetched from the server, and
 * returns the chosen project to the caller as the activity result. initData reads the server root,
 * token and employee id from stored preferences. It picks a request path from the caller's UriType
 * and asks for the first page. loadProjects adds start, limit and, when filterEnabled is set, the
 * filter text to that path. Replies arrive on the handler, which either replaces the list or
 * appends unseen rows, rebuilds the adapter and decides whether pull-up paging stays on. The
 * paging state (start, limit, filter, loadingMore) is shared by the handler, onLoadMore and the
 * search button.
 */
package com.seltenex.prevesion.v650001.general;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltenex.recycleview.PullToRefreshLayout;
import com.dorrafen.psa.activity.general.ProjectSearchAdapter;
import com.seltenex.R;
import com.seltenex.model.Project;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import com.seltenex.tool.RemoteDataLoader;
import app.cache.lookup.ResourceCache;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CookieUtil;

/**
 * 搜索项目页面界面
 */
public class ProjectSearchActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {

	private String tag = "ProjectSearchActivity";
	private RelativeLayout titleLayout;
	private PullToRefreshLayout refreshLayout;
	private ListView listView;
	private EditText filterEdit;
	private LinearLayout clearContainer;
	private TextView searchButton;
	private List<Project> projects = new ArrayList<Project>();
	private ProjectSearchAdapter projectAdapter;

	private String uriType = null;
	private String listUrl = null;
	private String token;
	private String docEmp;
	/**
	 * Offset of the first row asked for. It moves in steps of limit on each pull-up and is reset
	 * to 0 by a new search.
	 */
	private int start = 0;
	/**
	 * Page size, sent as the limit parameter and used in the handler's stop-paging test.
	 */
	private int limit = 12;
	/**
	 * Filter text of the last search. onLoadMore reuses it so that later pages match the same
	 * query.
	 */
	private String filter = "";
	private String baseUrl = null;
	/**
	 * True while a next-page request is outstanding. The handler uses it to choose between
	 * appending and replacing the list.
	 */
	private boolean loadingMore = false;
	/**
	 * Row to scroll to after an appended page is shown: the last row held before the append. -1
	 * means no scroll.
	 */
	private int selectPosition = -1;
	/**
	 * Set once in initData from CommonUtil.isOnline. When false, the filter parameter is left off
	 * every request and the title/filter bar is hidden.
	 */
	private boolean filterEnabled;

	private boolean isContract = false; // 是否为合同项目

	/**
	 * Passed to every new adapter that the handler builds.
	 */
	private String projSign = "";

	@Override
	protected void releaseResources() {
	}

	@Override
	protected void initViews() {
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// Pull-down refresh is off, so only pull-up paging reaches onLoadMore.
		refreshLayout.setIscanPullDown(false);
		refreshLayout.setOnRefreshListener(this);
		listView = (ListView) findViewById(R.id.content_listview);
		filterEdit = (EditText) findViewById(R.id.selectproject_edit);
		clearContainer = (LinearLayout) findViewById(R.id.ll_projectimgClear);
		searchButton = (TextView) findViewById(R.id.selectproject_searchBtn);
		searchButton.setText(ResourceCache.getInstance(this).getString(com.seltenex.R.string.proj_search));
		titleLayout = (RelativeLayout) findViewById(R.id.rll_title_finder);
		listView.setOnItemClickListener(itemClickListener);
		clearContainer.setOnClickListener(clickListener);
		searchButton.setOnClickListener(clickListener);
		filterEdit.addTextChangedListener(textWatcher);

	}

	@Override
	protected int getLayoutId() {
		return com.seltenex.R.layout.selectprojectsearch_layout;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		showProgress(this);
		filterEnabled = CommonUtil.isOnline(this);
		String rootKey = CookieUtil.LoginKeys.loginUrlKey;
		baseUrl = CookieUtil.getPreferenceValue(this, rootKey, rootKey, Context.MODE_MULTI_PROCESS);
		Map<String, String> sValues = CookieUtil.getFourValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,
				CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, Context.MODE_MULTI_PROCESS);
		token = sValues.get("token");
		docEmp = sValues.get("docemp");

		Intent pintent = getIntent();
		if (pintent != null) {
			// Precondition: the caller puts a modeldata map in the intent. The keys UriType,
			// isContract and proj_sign are read from it.
			Map<String, Object> modelData = (Map<String, Object>) pintent.getSerializableExtra("modeldata");
			uriType = modelData.get("UriType") == null ? "" : (String) modelData.get("UriType");
			uriType = uriType == null ? "" : uriType;
			// buildUrl yields a URL only for ts, expense or me_project.
			listUrl = buildUrl(uriType);
			// An absent key counts as "0". Any other string, e.g. "1", marks a contract project
			// and switches the title.
			String proIsContract = modelData.get("isContract") == null ? "0" : (String) modelData.get("isContract");
			if ("0".equals(proIsContract)) {
				isContract = false;
			} else {
				isContract = true;
			}
			projSign = modelData.get("proj_sign") == null ? "" : (String) modelData.get("proj_sign");
		}

		// 走过滤参数显示标题内容
		titleLayout.setVisibility(filterEnabled ? View.VISIBLE : View.GONE);
		// 标题
		if (isContract) {
			navBar.setTitle(ResourceCache.getInstance(this).getString(com.seltenex.R.string.Contract));
		} else {
			navBar.setTitle(ResourceCache.getInstance(this).getString(com.seltenex.R.string.Project));
		}

		// First page: start is 0 and the filter is empty, so the reply replaces the list.
		loadProjects(filter);
	}

	@Override
	protected void setupNavBar(NavBarLayout navBar) {
		navBar.setHomeAsUp(this);

	}

	@Override
	protected void onBroadcastReceived(String action, int type, Bundle data) {
		
	}

	@Override
	protected boolean needsReceiver() {
		return false;
	}

	@Override
	protected void registerFilters(IntentFilter registeFilter) {
		
	}

	/**
	 * Receives RemoteDataLoader replies: what 1 is a failed request, and 809 is a page with the
	 * rows in obj and the server's total row count in arg1.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A failed next page gives back its window, so the next pull asks for it again.
				refreshLayout.finishRefresh(1);
				if (loadingMore) {
					start -= limit;
					loadingMore = false;
				}
				break;
			case 809: // 获取项目列表
				if (loadingMore) {
					// Only the pull-up footer is closed here. A first load or a search shows the
					// progress dialog instead, which is dismissed just below.
					refreshLayout.finishRefresh(0);
				}
				// A reply with no rows carries no list (obj null); it is read as an empty page.
				List<Project> projList = msg.obj == null ? new ArrayList<Project>() : (List<Project>) msg.obj;
				int recordcount = msg.arg1;
				dismissProgress();
				if (!loadingMore) {
					// Replace mode: a first load or a new search discards all held rows.
					projects.clear();
					if (projList.size() > 0) {
						projects.addAll(projList);
					}
				} else {
					if (projList.size() > 0) {
						// Example: with 12 rows held, selectPosition becomes 11, so the old last
						// row stays in view after the append.
						selectPosition = projects.size() - 1;
						for (int i = 0; i < projList.size(); i++) {
							Project newProj = projList.get(i);
							TaggedLogger.getInstance(tag).info(newProj);
							// Only logs the held rows; nothing is changed.
							for (int j = 0; j < projects.size(); j++) {
								Project oldProj = projects.get(j);
								TaggedLogger.getInstance(tag).info(oldProj);
							}
							// Rows already held, as judged by List.contains and Project.equals,
							// are skipped, so an overlapping page adds no duplicates.
							if (!projects.contains(newProj)) {
								projects.add(newProj);
							}
						}
					}
				}
				loadingMore = false;
				// A fresh adapter is set on every reply instead of updating the old one, which is
				// why the scroll target is applied after it.
				projectAdapter = new ProjectSearchAdapter(ProjectSearchActivity.this, projects, projSign);
				listView.setAdapter(projectAdapter);
				if (selectPosition != -1) {
					listView.setSelection(selectPosition);
				}
				selectPosition = -1; // 归位
				// Stop paging when fewer rows than one page are held or the total is used up, e.g.
				// total 36, start 24, limit 12: 36 <= 36. Otherwise paging is turned back on.
				refreshLayout.setIscanPullUp(!((projects.size() < limit) || (recordcount <= (start + limit))));
				break;
			default:
				break;
			}
		};

	};

	// 创建要请求的链接
	private String buildUrl(String uriType) {
		if (baseUrl == null) {
			String rootKey = CookieUtil.LoginKeys.loginUrlKey;
			baseUrl = CookieUtil.getPreferenceValue(this, rootKey, rootKey, Context.MODE_MULTI_PROCESS);
		}
		String url = null;
		String pePath = null;
		String entityKey = CookieUtil.Entity2Keys.entity2Key;
		String entityValue = CookieUtil.getPreferenceValue(this, entityKey, entityKey, Context.MODE_MULTI_PROCESS);
		if (uriType.equals("ts")) {
			pePath = "/app/ts/findproject";
			try {
				url =baseUrl+ pePath + "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp=" + URLEncoder.encode(docEmp, "utf-8")
						+ "&entity=" + URLEncoder.encode(entityValue, "utf-8");

			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				url = pePath;
			}
		} else if (uriType.equals("expense")) {
			pePath = "/app/exp/findproject";
			try {
				url = baseUrl + pePath + "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp=" + URLEncoder.encode(docEmp, "utf-8")
						+ "&entity=" + URLEncoder.encode(entityValue, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				url = pePath;
			}
		} else if (uriType.equals("me_project")) {
			pePath = "/app/me/findproject";
			try {
				url = baseUrl+ pePath + "?token=" + URLEncoder.encode(token, "utf-8") + "&docemp=" + URLEncoder.encode(docEmp, "utf-8")
						+ "&entity=" + URLEncoder.encode(entityValue, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				url = pePath;
			}
		}
		return url;
	}

	// 加载项目
	private void loadProjects(String tempFilter) {
		String loadUrl = null;
		try {
			if (filterEnabled) {
				loadUrl = listUrl + "&start=" + URLEncoder.encode("" + start, "utf-8") + "&limit=" + URLEncoder.encode("" + limit, "utf-8") + "&filter="
						+ URLEncoder.encode(tempFilter, "utf-8");
			} else {
				loadUrl = listUrl + "&start=" + URLEncoder.encode("" + start, "utf-8") + "&limit=" + URLEncoder.encode("" + limit, "utf-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		RemoteDataLoader.getInstance().loadProjects(this, loadUrl, handler);
		// the token is masked before logging
		TaggedLogger.getInstance(tag).info("tempUrl=" + (loadUrl == null ? null : loadUrl.replaceAll("token=[^&]*", "token=***")));
	}

	// 加载更多
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Moves the window forward before requesting. Handler case 1 moves it back if the request
		// fails.
		start += limit;
		// Uses the last searched filter, so every page matches the same query.
		loadProjects(filter);
		// Tells the handler to append the coming page instead of replacing the list.
		loadingMore = true;
	}

	// 视图点击事件
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.ll_projectimgClear:
				filterEdit.getText().clear();
				clearContainer.setVisibility(View.INVISIBLE);
				break;
			case R.id.selectproject_searchBtn:
				// With no network the tap is ignored, and the filter and paging state stay as they
				// were.
				if (CommonUtil.isNetworkAvailable()) {
					filter = filterEdit.getText().toString();
					// A new search restarts from the first page. loadingMore is false here, so the
					// reply replaces the list.
					start = 0;
					TaggedLogger.getInstance(tag).info("filter=" + filter);
					loadProjects(filter);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

	}

	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// Reads the row through the adapter, so the position matches the rows shown.
			Project proj = (Project) listView.getAdapter().getItem(position);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("project", proj);
			intent.putExtras(bundle);
			// Hands the chosen project back under the key "project" and closes the screen.
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	public TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear button shows only for non-blank text; whitespace alone keeps it hidden.
			if (TextUtils.isEmpty(filterEdit.getText().toString().trim())) {
				clearContainer.setVisibility(View.INVISIBLE);
			} else {
				clearContainer.setVisibility(View.VISIBLE);
			}

		}
	};

}
